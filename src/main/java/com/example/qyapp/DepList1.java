/*
 * Shows one intermediate level of the department directory, driven entirely by the title, t, p and
 * l extras. BindDeps passes t, p and l to placelist2. DepLinkClick uses l to decide whether a tap
 * opens the link list or another DepList1 level.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.util.DataBack;
import com.example.util.XAdapter_Notice;

public class DepList1 extends Activity {
	private	String t="1",p="0",l="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dep1);

		((TextView)findViewById(R.id.titleText)).setText(this.getIntent().getStringExtra("title"));
		t=this.getIntent().getStringExtra("t");
		p=this.getIntent().getStringExtra("p");
		l=this.getIntent().getStringExtra("l");
		this.BindDeps();
	}
	
	private void BindDeps(){
		DataBack back = new DataBack();
		back.cmd="a.aspx?a=placelist2&t="+t+"&p="+p+"&l="+l;
		XAdapter_Notice adapter = new XAdapter_Notice(this, R.id.depList, R.layout.list11, new String[]{"pname","id"}, new int[]{R.id.list6_Txt1,R.id.list6_Txt2}, back);
		adapter.StartBind();
	}
	
	public void DepLinkClick(View v){
		String name=((TextView)v.findViewById(R.id.list6_Txt1)).getText().toString();
		String id=((TextView)v.findViewById(R.id.list6_Txt2)).getText().toString();
		// With l=1 the tapped id is a department, so its links open. Otherwise a new level opens
		// with t=3, p set to the tapped id and l=1. For example, DepIndex's -2 entry arrives here
		// with l=2, one tap gives l=1, and the next tap reaches DepLinkList.
		if(l.equals("1")){
			Intent it=new Intent(this, DepLinkList.class);
			it.putExtra("target", id);
			it.putExtra("title", name);
			this.startActivity(it);
		}else{
			Intent it=new Intent(this, DepList1.class);
			it.putExtra("title", name);
			it.putExtra("t", "3");
			it.putExtra("p", id);
			it.putExtra("l", "1");
			this.startActivity(it);
		}
	}
}
