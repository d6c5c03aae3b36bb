/*
 * Builds the top level of the department directory and routes a tapped entry to the next screen.
 * BindCategory requests placelist2 with t=1 and p=0. MyHandler inflates one list11 row per
 * returned entry into cxCategory, putting the name and id into two text views. DepLinkClick later
 * reads those two views back from the tapped row to decide where to go.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.DataBack;

import java.util.List;
import java.util.Map;

public class DepIndex extends Activity {
	private	String t="1",p="0",l="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depindex);
		this.BindCategory();
	}

	public void BindCategory(){
		DataBack back=new DataBack();
		back.cmd="a.aspx?a=placelist2&t="+t+"&p="+p;
		back.h=new MyHandler();
		back.what=1;
		back.start();
	}
	
	public void DepLinkClick(View v){
		String name=((TextView)v.findViewById(R.id.list6_Txt1)).getText().toString();
		String id=((TextView)v.findViewById(R.id.list6_Txt2)).getText().toString();
		// Negative ids open a second-level list. -1 passes l=1, so its entries lead straight to
		// link lists. -2 passes l=2, which adds one more list level in DepList1 before the links.
		if(id.equals("-1")){
			Intent it=new Intent(this, DepList1.class);
			it.putExtra("title", name);
			it.putExtra("t", "2");
			it.putExtra("p", "0");
			it.putExtra("l", "1");
			this.startActivity(it);
		}else if(id.equals("-2")){
			Intent it=new Intent(this, DepList1.class);
			it.putExtra("title", name);
			it.putExtra("t", "2");
			it.putExtra("p", "0");
			it.putExtra("l", "2");
			this.startActivity(it);
		}else if(name.equals("成都市青羊区人民政府政务服务中心")){
			Intent it=new Intent(this, ReadActivity.class);
			it.putExtra("target", id);
			this.startActivity(it);
		}else if(name.equals("成都市青羊区人民政府政务服务中心国土分中心")){
			Intent it=new Intent(this, NewsView.class);
			it.putExtra("t", "5");
			it.putExtra("url", "http://www.cdqingyang.gov.cn/index.php?cid=816");
			this.startActivity(it);
		}else if(name.equals("成都市青羊区人民政府政务服务中心人社分中心")){
			Intent it=new Intent(this, NewsView.class);
			it.putExtra("t", "5");
			it.putExtra("url", "http://www.cdqingyang.gov.cn/index.php?cid=1238");
			this.startActivity(it);
		}else{
			Intent it=new Intent(this, DepLinkList.class);
			it.putExtra("target", id);
			it.putExtra("title", name);
			this.startActivity(it);
		}
	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
				case 1:
					@SuppressWarnings("unchecked")
					List<Map<String,String>> list=(List<Map<String,String>>)msg.obj;
					LinearLayout lay = (LinearLayout)findViewById(R.id.cxCategory);
					for(Map<String,String> map : list){
						// Rows without a pname are skipped, so they never appear and cannot be
						// tapped.
						if(map.get("pname")!=null){
							ViewGroup vg = (ViewGroup)getLayoutInflater().inflate(R.layout.list11, null);
							((TextView)vg.findViewById(R.id.list6_Txt1)).setText(map.get("pname"));
							((TextView)vg.findViewById(R.id.list6_Txt2)).setText(map.get("id"));
							lay.addView(vg);
						}
					}
					break;
				}
			}catch(Exception e){
				
			}
		}
	}
	
}
