/*
 * Shows a swipeable strip of top articles from category 5 and opens a tapped one. onCreate sends
 * the articletop request. On the reply, MyHandler builds an XViewPagerAdapter that binds the
 * title, image and id into each list6 page, with PagerPoint1 as the indicator.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.util.DataBack;
import com.example.util.XViewPagerAdapter;

import java.util.List;
import java.util.Map;

public class PhotoView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		DataBack back=new DataBack();
		back.cmd="a.aspx?a=articletop";
		back.h=new MyHandler();
		back.what=1;
		back.queries.put("cid", "5");
		back.start();
	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				@SuppressWarnings("unchecked")
				List<Map<String, String>> newslist=(List<Map<String, String>>)msg.obj;
				XViewPagerAdapter myAdapter=new XViewPagerAdapter(PhotoView.this, R.id.viewPager1,newslist, R.layout.list6,R.id.PagerPoint1, new String[]{"atitle","aimage","id"}, new int[]{R.id.tvPlaceTitle, R.id.ivPlaceImage, R.id.tvTopId});
				// The click reads the id bound into tvTopId on the tapped page and opens it in
				// NewsView mode 1. That mode also sets astate on the local news row with this id.
				myAdapter.setOnItemClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String id=((TextView)v.findViewById(R.id.tvTopId)).getText().toString();
						Intent it=new Intent(PhotoView.this, NewsView.class);
						it.putExtra("t", "1");
						it.putExtra("id", id);
						PhotoView.this.startActivity(it);
					}});
				
				break;
			}
		}
	}
}
