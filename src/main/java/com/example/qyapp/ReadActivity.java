/*
 * Shows a usage-guide page loaded into a WebView from the server at Memory.host and keeps the
 * launching intent's "target" extra. One button closes the screen; the other asks Android to open
 * a fixed portal address.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.util.Memory;

//使用指南
public class ReadActivity extends Activity {
	String target = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);

		WebView wv = (WebView) findViewById(R.id.webView1);
		wv.loadUrl(Memory.host + "/api/tel.aspx?title=使用指南");
		Intent intent = this.getIntent();
		// Becomes null, replacing the empty default, when the launcher sends no "target" extra.
		this.target = intent.getStringExtra("target");

	}

	public void historyBack(View v) {
		this.finish();
	}

	public void confirmAndNext(View v) {
		Intent intent = new Intent();
		// This is the standard VIEW action, so Android picks an app such as a browser;
		// startActivity throws ActivityNotFoundException if no app can handle it.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("http://portal.example/welcome.jsp");
		intent.setData(content_url);
		startActivity(intent);
	}

}
