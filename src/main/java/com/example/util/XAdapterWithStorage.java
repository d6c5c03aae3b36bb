/*
 * Builds a vertical list of inflated rows inside a scroll view and fills it from local storage and
 * from background DataBack requests. The scroll view's callbacks drive it: reaching the bottom
 * calls StartNextPage, releasing a pull at the top calls StartNewList, and StartBind starts the
 * first load. Each request sets isgetting. MyHandler clears it when the reply arrives as a message
 * whose what code selects the action. Subclasses supply storage through getMaxId, getMinId,
 * getPrevNews and saveNews, whose defaults here return 0 or null or do nothing. maxId, minId and
 * currentMinId track the row ids seen, so each request knows where to continue.
 */
package com.example.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qyapp.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XAdapterWithStorage { 
	private int holeId = 0;
	private int xmlId = 0;
	private Context ctx = null; 
	private ViewGroup box = null;
	private XScrollView sv = null;
	private LinearLayout Ll = null;
	public String[] keys = null;
	public int[] ids = null;
	public DataBack dback = null;
	public DataBack dbacktmp = null;
	public int page = 1;
	public boolean isgetting = false;
	protected View LoadingRow = null;
	private boolean isend = false;
	public boolean isappend = false;
	protected View TopLoadingRow = null;
	private boolean loadatstart = true;
	public int ImgRadius = 0;
	
	private MyHandler mh = new MyHandler();
	
	/**
	 * currentMinId is the lowest id added through AddItem and is where the next older page starts.
	 * minId starts as the stored minimum and is lowered by AddItem. maxId is the highest id stored
	 * or shown and is sent as maxid.
	 */
	private int currentMinId = 0;
	private int minId = 0;
	private int maxId = 0;
	
	public XAdapterWithStorage(Context _ctx, int _holeId, int _xmlId, String[] _keys, int[] _ids,DataBack db) {
		this.holeId = _holeId;
		this.xmlId = _xmlId;
		this.ctx = _ctx;
		this.box = (ViewGroup)((Activity)ctx).findViewById(_holeId);
		// A container that already has a child is reused, and that child must be an XScrollView
		// holding a LinearLayout; isappend then stops Bind from clearing rows already there.
		if(box.getChildCount() == 0)
		{
			box.removeAllViews();
			sv = new XScrollView(ctx, null);
			sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			Ll = new LinearLayout(ctx);
			Ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			Ll.setOrientation(LinearLayout.VERTICAL);
			box.addView(sv);
			sv.addView(Ll);
		}
		else
		{
			sv = (XScrollView)box.getChildAt(0);
			Ll = (LinearLayout)sv.getChildAt(0);
			this.isappend = true;
		}
		
		this.keys = _keys;
		this.ids = _ids;
		// dbacktmp keeps cmd and queries as the template for every later request. queries is the
		// same map object, so the maxid and minid keys that later requests put stay in it.
		if(db != null)
		{
			this.dbacktmp = new DataBack();
			this.dback = db;
			this.dback.h = mh;
			this.dbacktmp.cmd = this.dback.cmd;
			this.dbacktmp.queries = this.dback.queries;
		}
		
		sv.setOnScrollStateChanged(new OnScrollStateChanged() {
			@Override
			public void ScrollTop() {
				if(Ll.findViewWithTag(9) == null)
				{
					Ll.addView(TopLoadingRow, 0);
				}

				Log.i("test", "scrolltop");
				
			}
			@Override
			public void ScrollBottom() {
				StartNextPage();
			}
			@Override
			public void ScrollTopTouchUp() {
				StartNewList();
			}
			@Override
			public void ScrollNotTop() {
				if(Ll.findViewWithTag(9) != null)
				{
					Ll.removeView(TopLoadingRow);
				}
			}
		});
		
		// The two rows are separate inflations of one layout, so the top and bottom rows can both
		// be in the list at once.
		LoadingRow = ((Activity)ctx).getLayoutInflater().inflate(R.layout.more, null);
		TopLoadingRow = ((Activity)ctx).getLayoutInflater().inflate(R.layout.more, null);
		
		((TextView)TopLoadingRow.findViewById(R.id.list6_Txt1)).setText("松开后刷新");
		// the tag marks the pull-to-refresh row so it can be found in the list
		TopLoadingRow.setTag(9);
		
		
	}

	/**
	 * The base versions give nothing, so maxId stays 0 and StartBind goes straight to the network;
	 * XAdapter_News overrides them with database reads and writes.
	 */
	protected List<Map<String, Object>> getNextNews(int maxid)
	{
		return null;
	}

	protected List<Map<String, Object>> getPrevNews(int minid)
	{
		return null;
	}

	protected int getMaxId() {
		return 0;
	}
	protected int getMinId() {
		return 0;
	}

	protected void saveNews(List<Map<String, Object>> items) {
		
	}
	
	
	/**
	 * The ids are read before the isgetting check, so they refresh even when a request is running.
	 * With stored rows, for example maxId 57, getPrevNews(58) shows the newest stored page
	 * including 57, then StartNewList sends maxid=57. Without stored rows, a what=2 request
	 * fetches the first page.
	 */
	public void StartBind()
	{
		maxId = getMaxId();
		minId = getMinId();
		if(isgetting)
		{
			return;
		}
		Ll.removeAllViews();
		if(maxId > 0)
		{
			Log.i("test","读取本地数据");
			Append(getPrevNews(maxId+1));
			StartNewList();
		}
		else
		{
			Log.i("test","请求网络数据");
			dback = new DataBack();
			dback.cmd = dbacktmp.cmd;
			dback.queries = dbacktmp.queries;
			dback.h = mh;
			dback.what = 2;
			dback.start();
			isgetting = true; 
		}
	}
	
	

	
	/**
	 * The reply comes back as what=4, and Insert puts it at the top of the list.
	 */
	public void StartNewList()
	{
		if(isgetting)
		{
			return;
		}
		isgetting = true;
		Log.i("test","请求网络数据");
		dback = new DataBack();
		dback.cmd = dbacktmp.cmd;
		dback.queries = dbacktmp.queries;
		dback.what = 4;
		dback.h = mh;
		dback.queries.remove("minid");
		dback.queries.put("maxid", String.valueOf(maxId));
		dback.start();
		
	}
	
	/**
	 * Iterates from last to first while InsertItem adds each row at index 0, so the reply keeps
	 * its order above existing rows: for [a, b, c], c goes in first, then b above it, then a on
	 * top.
	 */
	public void Insert(List<Map<String, Object>> data)
	{
		for(int i = 0;i < data.size();i ++)
		{
			InsertItem(data.get(data.size() - 1 - i),keys,ids);
		}
	}
	/**
	 * keys[i] fills the view with id ids[i]. TextViews get the value's text, and ImageViews start
	 * a RequireImage with mh as its handler; if the arrays differ in length the row stays
	 * unfilled. Only maxId is raised here. Every row needs an integer "id", or parseInt throws.
	 */
	public void InsertItem(Map<String,Object> row,String[] keys,int[] ids)
	{
		View v = ((Activity)ctx).getLayoutInflater().inflate(xmlId, null);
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
				}
			}
		}
		int id = Integer.parseInt(row.get("id").toString());
		if(id > maxId)
		{
			maxId = id;
		}
		Ll.addView(v,0);
	}
	
	
	
	
	/**
	 * While currentMinId is above minId, the page comes from storage at once. For example, with
	 * stored ids 1 to 30 and 30..21 shown, currentMinId is 21, so getPrevNews(21) adds 20..11,
	 * then 10..1, and currentMinId 1 marks the end. Otherwise the network is asked with
	 * minid=currentMinId and replies as what=3.
	 */
	public void StartNextPage()
	{
		if(isgetting || isend || dback == null)
		{
			return;
		}
		isgetting = true;
		page ++;
		if(this.currentMinId > this.minId)
		{
			Log.i("test", "继续读取本地数据" + this.currentMinId);
			Append(this.getPrevNews(this.currentMinId));
			if(this.currentMinId <= 1)
			{
				isend = true;
			}
			isgetting = false;
		}
		else
		{
			Log.i("test","请求网络数据");
			dback = new DataBack();
			dback.cmd = dbacktmp.cmd;
			dback.queries = dbacktmp.queries;
			dback.what = 3;
			dback.h = mh;
			dback.queries.remove("maxid");
			dback.queries.put("minid", String.valueOf(this.currentMinId));
			dback.start();
		}
	}
	
	public void RemoveLoading()
	{
		Ll.removeView(LoadingRow);
	}
	
	

	/**
	 * Append differs only in never clearing the list.
	 */
	public void Bind(List<Map<String, Object>> data)
	{
		if(!isappend)
		{
			Ll.removeAllViews();
		}
		for(int i = 0;i < data.size();i ++)
		{
			AddItem(data.get(i),keys,ids);
		}
	}
	public void Append(List<Map<String, Object>> data)
	{
		for(int i = 0;i < data.size();i ++)
		{
			AddItem(data.get(i),keys,ids);
		}
	}
	
	
	/**
	 * Binds like InsertItem but appends; the row id then updates all three trackers, and 0 counts
	 * as unset for minId and currentMinId.
	 */
	public void AddItem(Map<String,Object> row,String[] keys,int[] ids)
	{
		View v = ((Activity)ctx).getLayoutInflater().inflate(xmlId, null);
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
				}
			}
		}
		
		// keep the loading row at the bottom of the list
		if(Ll.getChildCount() > 0)
		{
			View lastView = Ll.getChildAt(Ll.getChildCount() - 1);
			
			if(lastView == LoadingRow)
			{
				// Inserting at the index of LoadingRow pushes it down by one, so it stays last.
				Ll.addView(v, Math.max(0, Ll.getChildCount() - 1));
			}
			else
			{
				Ll.addView(v);
			}
		}
		else
		{
			Ll.addView(v);
		}

		
		int id = Integer.parseInt(row.get("id").toString());
		if(id > maxId)
		{
			maxId = id;
		}
		if(id < minId || minId == 0)
		{
			minId = id;
		}

		if(id < this.currentMinId || this.currentMinId == 0)
		{
			this.currentMinId = id;
		}
		
	}
	
	/**
	 * Dispatches on what. 1 sets a loaded bitmap, rounded when ImgRadius is non-zero; 2 is the
	 * first page, 3 an older page and 4 newer rows. Each list reply drops its first entry before
	 * use.
	 */
	class MyHandler extends Handler
	{
		public void handleMessage(Message msg) {
			try
			{
				switch(msg.what)
				{
				case 1:
					@SuppressWarnings("unchecked")
					HashMap<String,Object> obj = (HashMap<String, Object>) msg.obj;
					ImageView iv = (ImageView)obj.get("view");
					Bitmap bmp = (Bitmap) obj.get("bmp");
					
					if(ImgRadius != 0)
					{
						bmp = Common.getRoundedCornerBitmap(bmp, ImgRadius, 1.0d);	
					}
					iv.setImageBitmap(bmp);
					break;
				case 2:
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> lm = (List<Map<String, Object>>) msg.obj;
					if(lm.size() > 0)
					{
						lm.remove(0);
					}
					Log.i("test","集合数量：" + lm.size());
					Bind(lm);
					saveNews(lm);
					// A reply of 10 or more rows shows LoadingRow at the bottom.
					if(lm.size() >= 10 && dback != null)
					{
						Ll.addView(LoadingRow);
					}
					isgetting = false; 
					break;
				case 3:
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> lm2 = (List<Map<String, Object>>) msg.obj;
					if(lm2.size() > 0)
					{
						lm2.remove(0);
					}
					// Fewer than 10 rows means paging stops. The end toast shows only after
					// StartNextPage has raised page above 1.
					if(lm2.size() < 10)
					{
						if(page > 1)
						{
							Toast.makeText(ctx, "已全部加载完毕！", Toast.LENGTH_SHORT).show();
						}
						RemoveLoading();
						isend = true;
					}
					Append(lm2);
					saveNews(lm2);
					isgetting = false;
					break;
				case 4:
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> lm3 = (List<Map<String, Object>>) msg.obj;
					if(lm3.size() > 0)
					{
						lm3.remove(0);
					}
					// The first what=4 reply after construction shows no toast; later ones report
					// how many rows came.
					if(loadatstart)
					{
						loadatstart = false;
					}
					else
					{
						Toast.makeText(ctx, "获取到" + lm3.size() + "条新内容！", Toast.LENGTH_SHORT).show();
					}
					
					Ll.removeView(TopLoadingRow);
					
					Insert(lm3);
					saveNews(lm3);
					isgetting = false;
					break;
				}		
			}
			catch(Exception e) {
				// A failed list callback is logged and ends its request, so refresh and paging go on.
				if(msg.what > 1)
				{
					isgetting = false;
				}
				Log.i("error", String.valueOf(e));
			}
			
		}
		
		
		
	}

}
