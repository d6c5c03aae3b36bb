/*
 * Fetches a suggestion list from the server and binds it through XAdapter_Notice. Each server
 * row's fclient, fdate, ftitle and freply fields fill the four text views of a list2 row in
 * listSuggest. On open, onCreate filters by the locally stored number and a category code taken
 * from the asktype extra. The search button instead filters by the typed name and phone, with no
 * category.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.util.DataBack;
import com.example.util.Memory;
import com.example.util.XAdapter_Notice;

public class SuggestList extends Activity {

	String asktype = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest_list);

		Intent it = getIntent();
		// The launcher must supply this extra, because a null here makes asktype.equals below
		// throw.
		asktype = it.getStringExtra("asktype");

		DataBack dataBack = new DataBack();

		// Reads the stored number from the single config row with id 1.
		String snumber = (String) Memory.d.result("select snumber from config where id=1");
		// Any other asktype keeps category 1; "咨询" maps to 2 and "建议" maps to 3.
		String t = "1";
		// 按提问类型选择列表类别
		if (asktype.equals("咨询")) {
			t = "2";
		} else if (asktype.equals("建议")) {
			t = "3";
		}

		dataBack.cmd = "a.aspx?a=suggestlist&t=" + t;
		dataBack.queries.put("number", snumber);
		String[] fields = new String[] { "fclient", "fdate", "ftitle", "freply" };
		int[] ids = new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };

		new XAdapter_Notice(this, R.id.listSuggest, R.layout.list2, fields, ids, dataBack).StartBind();

	}

	public void suggestSearchBtnClick(View v) {
		DataBack dataBack = new DataBack();

		String name = ((EditText) findViewById(R.id.etName)).getText().toString();
		String tel = ((EditText) findViewById(R.id.etTel)).getText().toString();

		// Only empty text is rejected, so input made only of spaces still reaches the query.
		if (name.equals("") || tel.equals("")) {
			Toast.makeText(this, "请将姓名与电话填写完整", Toast.LENGTH_LONG).show();
			return;
		}

		// This query sends no t parameter, unlike the category-filtered list built in onCreate.
		dataBack.cmd = "a.aspx?a=suggestlist";
		// The typed phone goes under the same "number" key that onCreate fills from the config
		// table.
		dataBack.queries.put("number", tel);
		dataBack.queries.put("name", name);

		String[] fields = new String[] { "fclient", "fdate", "ftitle", "freply" };
		int[] ids = new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 };
		new XAdapter_Notice(this, R.id.listSuggest, R.layout.list2, fields, ids, dataBack).StartBind();

	}

}
