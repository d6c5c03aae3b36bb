/*
 * Shows a fixed set of pages in a ViewPager, one per data row, with a row of indicator icons in a
 * separate container that marks the current page. The constructor builds every page and icon up
 * front, sets itself as the adapter and adds a page listener. SetSelected swaps the icon
 * drawables, and images on pages load through RequireImage objects that use MyHandler.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.qyapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XViewPagerAdapter extends PagerAdapter {

	/**
	 * views holds the pages and pager the indicator icons, matched by index.
	 */
	public ArrayList<View> views = null;
	public ArrayList<View> pager = null;
	public Context ctx = null;
	public int viewlayoutid = 0;
	
	private MyHandler mh = new MyHandler();
	public View.OnClickListener onitemclick = null;
	
	public ViewPager vp = null;
	public ViewGroup pagerControl = null;
	
	public XViewPagerAdapter() {
		this.views = new ArrayList<View>();
	}
	
	/**
	 * Clears both target containers before filling them. The first entry is removed from the
	 * caller's list and not shown, so 4 entries give 3 pages and 3 icons. Each icon is 30 by 30
	 * pixels with 5 pixels on each side.
	 */
	public XViewPagerAdapter(Context _ctx,int _viewpager,List<Map<String, String>> data,int _viewlayoutid,int _pagerControl,String[] keys,int[] ids) {
		this.views = new ArrayList<View>();
		this.pager =  new ArrayList<View>();
		this.ctx = _ctx;
		this.vp = (ViewPager)((Activity)ctx).findViewById(_viewpager);
		this.vp.removeAllViews();
		this.viewlayoutid = _viewlayoutid;
		
		this.pagerControl = (ViewGroup)((Activity)ctx).findViewById(_pagerControl);
		this.pagerControl.removeAllViews();
		
		data.remove(0);
		for(int i = 0;i < data.size();i ++)
		{
			Map<String,String> m = data.get(i);
			View v = this.GetItem(m,keys,ids);
			this.views.add(v);
			
			ImageView iv = new ImageView(ctx);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(30,30);
			lp.setMargins(5, 0, 5, 0);
			iv.setLayoutParams(lp);
			iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.licon1));
			this.pagerControl.addView(iv);
			this.pager.add(iv);
		}

		this.vp.setAdapter(this);
		
		this.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				SetSelected(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// Marks page 0 so the icons are right before any page change.
		SetSelected(0);
	}
	
	/**
	 * Reaches only pages already built, so it belongs after the constructor.
	 */
	public void setOnItemClickListener(View.OnClickListener l)
	{
		for(View v : views)
		{
			v.setOnClickListener(l);
		}
	}
	
	
	/**
	 * The icon at position gets licon2 and every other icon licon1; a position out of range leaves
	 * all as licon1.
	 */
	private void SetSelected(int position)
	{
		for(int i = 0;i < pager.size();i ++)
		{
			ImageView iv = (ImageView) pager.get(i);
			if(position == i)
			{
				iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.licon2));		
			}
			else
			{
				iv.setImageDrawable(ctx.getResources().getDrawable(R.drawable.licon1));		
			}
		}
	}
	
	/**
	 * keys[i] fills the view with id ids[i]. TextViews get the value as text, and ImageViews start
	 * a RequireImage with mh as its handler. If the arrays differ in length the page stays
	 * unfilled, and a missing key throws.
	 */
	public View GetItem(Map<String,String> row,String[] keys,int[] ids)
	{
		View v = ((Activity)ctx).getLayoutInflater().inflate(viewlayoutid, null);
		
		if(keys.length == ids.length)
		{
			for(int i1 = 0;i1 < keys.length;i1++)
			{
				View v1 = v.findViewById(ids[i1]);
				if(v1 instanceof TextView)
				{
					((TextView)v1).setText(row.get(keys[i1]).toString());
				}
				else if(v1 instanceof ImageView)
				{
					RequireImage gi = new RequireImage();
					gi.src = row.get(keys[i1]).toString();
					gi.v = (ImageView) v1;
					gi.h = mh;
					gi.start();
					Log.i("test","请求图片：" + gi.src);
				}
			}
			
		}
		return v;
	}
	
	@Override
	public int getCount() {
		return this.views.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(this.views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	/**
	 * Pages are built once and reused: the stored view is added and returned as its own key, which
	 * isViewFromObject compares by identity, and destroyItem only detaches it.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(this.views.get(position));
		return this.views.get(position);
	}

	
	
	
	/**
	 * Sets a loaded bitmap on its ImageView for what=1 and ignores other codes.
	 */
	class MyHandler extends Handler
	{
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 1:
				@SuppressWarnings("unchecked")
				HashMap<String,Object> obj = (HashMap<String, Object>) msg.obj;
				ImageView iv = (ImageView)obj.get("view");
				Bitmap bmp = (Bitmap) obj.get("bmp");
				iv.setImageBitmap(bmp);
				break;
	
			}
		}
	}
	
}
