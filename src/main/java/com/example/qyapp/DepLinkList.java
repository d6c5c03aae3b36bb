/*
 * Lists the links of one department and opens a tapped one in NewsView. The department id comes
 * from the "target" extra, and the deplink request fills linkList with a name and a URL per row.
 * DepLinkClick reads the URL back from the row's second text view.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.util.DataBack;
import com.example.util.XAdapter_Notice;

public class DepLinkList extends Activity {
	private	String acid="1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deplink);	
		acid=this.getIntent().getStringExtra("target");
		((TextView)findViewById(R.id.titleText)).setText(this.getIntent().getStringExtra("title"));
		this.BindLinks();
	}
	
	private void BindLinks(){
		DataBack back = new DataBack();
		back.cmd="a.aspx?a=deplink&target="+acid;
		XAdapter_Notice adapter = new XAdapter_Notice(this, R.id.linkList, R.layout.list11, new String[]{"dname","durl"}, new int[]{R.id.list6_Txt1,R.id.list6_Txt2}, back);
		adapter.StartBind();
	}
	
	
	public void DepLinkClick(View v){
		String url=((TextView)v.findViewById(R.id.list6_Txt2)).getText().toString();
		Intent it=new Intent(this, NewsView.class);
		// Mode 5 makes NewsView load this URL as given, with zoom enabled.
		it.putExtra("t", "5");
		it.putExtra("url", url);
		this.startActivity(it);
	}

}
