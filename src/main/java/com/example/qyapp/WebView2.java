/*
 * Subclasses WebView and only passes the Context to the parent constructor.
 */
package com.example.qyapp;

import android.content.Context;
import android.webkit.WebView;

public class WebView2 extends WebView {
	public WebView2(Context context) {
		super(context);
	}
}
