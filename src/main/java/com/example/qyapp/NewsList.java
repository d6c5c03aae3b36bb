/*
 * Lists the articles of one category and opens a tapped article. The category id comes from the
 * "acid" extra; it is used in the articlelist request and is also set as the adapter's cid before
 * binding. The heading shows the "acname" extra.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.util.DataBack;
import com.example.util.XAdapter_News;

public class NewsList extends Activity {
	private String acid = "1";
	
	private void BindNews(){
		DataBack back = new DataBack();
		back.cmd="a.aspx?a=articlelist&cid="+acid;
		XAdapter_News adapter = new XAdapter_News(
				this, 
				R.id.newsList, R.layout.list1, 
				new String[]{"atitle","id","acontent"}, 
				new int[]{R.id.textView1,R.id.tvId,R.id.textView2}, 
				back);
		adapter.cid=acid;
		adapter.StartBind();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_list);
		acid=this.getIntent().getStringExtra("acid");
		this.BindNews();
		
		((TextView)this.findViewById(R.id.newslistName)).setText(this.getIntent().getStringExtra("acname"));
	}
	

	public void showNewsDetail(View v){
		// tvId holds the article id bound from the id column, and mode 1 makes NewsView load that
		// article.
		String id=((TextView)v.findViewById(R.id.tvId)).getText().toString();
		Intent it=new Intent(this, NewsView.class);
		it.putExtra("t", "1");
		it.putExtra("id", id);
		this.startActivity(it);
	}
	
	
}
