/*
 * Home screen whose button handlers each start one feature screen. Two handlers pass data from the
 * tapped button as intent extras, so one target screen can serve several categories or request
 * kinds.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	// 新闻分类：按钮的tag是分类id，文字是分类名
	public void showNews(View v) {
		Intent it = new Intent(this, NewsList.class);
		// The cast assumes the tag holds a String, and a view with no tag puts a null extra. A
		// button tagged "1" and labelled 政务动态 yields NewsList {acid=1, acname=政务动态}.
		it.putExtra("acid", (String) v.getTag());
		it.putExtra("acname", ((Button) v).getText().toString());
		this.startActivity(it);
	}

	// 咨询、建议、投诉：按钮文字即类型
	public void showAsk(View v) {
		Intent it = new Intent(this, AskView.class);
		// The label itself (咨询, 建议 or 投诉) becomes the t extra, so AskView receives the kind as
		// text rather than as a code.
		it.putExtra("t", ((Button) v).getText().toString());
		this.startActivity(it);
	}

	public void showPhoto(View v) {
		this.startActivity(new Intent(this, PhotoView.class));
	}

	public void showChat(View v) {
		this.startActivity(new Intent(this, ChatActivity.class));
	}

	public void showDep(View v) {
		this.startActivity(new Intent(this, DepIndex.class));
	}

	public void showSurvey(View v) {
		this.startActivity(new Intent(this, SurveyView.class));
	}

	public void showLogin(View v) {
		this.startActivity(new Intent(this, Login.class));
	}
}
