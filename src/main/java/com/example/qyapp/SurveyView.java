/*
 * Lists surveys returned by the server's surveylist command in noticeList, with each list3 row
 * showing the name, id and date. Both row-button handlers climb from the clicked button to its row
 * and read the id from tvId. They then open NewsView with t set to "2" for the survey itself or
 * "4" for its results.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.util.DataBack;
import com.example.util.XAdapter_Notice;

public class SurveyView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_survey);

		BindNotice();
	}

	private void BindNotice() {
		DataBack dataBack = new DataBack();
		dataBack.cmd = "a.aspx?a=surveylist";
		String[] fields = new String[] { "sname", "id", "date" };
		int[] ids = new int[] { R.id.textView1, R.id.tvId, R.id.textView2 };

		new XAdapter_Notice(this, R.id.noticeList, R.layout.list3, fields, ids, dataBack).StartBind();
	}

	public void showNoticeDetail(View v) {
		// Assumes the button sits exactly two levels below the row view; changing list3's nesting
		// breaks the cast or the lookups.
		ViewGroup tr = (ViewGroup) v.getParent().getParent();
		((TextView) tr.findViewById(R.id.textView1)).setTextColor(Color.GRAY);
		String id = ((TextView) tr.findViewById(R.id.tvId)).getText().toString();
		Intent intent = new Intent(SurveyView.this, NewsView.class);
		intent.putExtra("t", "2");// t 2问卷调查
		intent.putExtra("id", id);
		startActivity(intent);
	}

	public void ShowSurveyResult(View v) {
		// Uses the same two-level row lookup as showNoticeDetail but leaves the title colour
		// unchanged.
		ViewGroup tr = (ViewGroup) v.getParent().getParent();
		String id = ((TextView) tr.findViewById(R.id.tvId)).getText().toString();
		Intent intent = new Intent(SurveyView.this, NewsView.class);
		intent.putExtra("t", "4");// t 4问卷结果
		intent.putExtra("id", id);
		startActivity(intent);
	}

}
