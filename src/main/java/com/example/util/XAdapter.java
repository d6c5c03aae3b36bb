/*
 * Builds a vertical list inside a container view from rows fetched by DataBack, and loads further
 * pages when the user scrolls to the bottom. StartBind or RestartBind fetch page 1, and
 * StartNextPage fetches each following page. Replies and images come back through mh on the thread
 * that created the adapter: code 1 sets an image, code 2 binds page 1, and code 3 appends a later
 * page. isgetting allows one page request at a time, and isend stops paging once a page has fewer
 * than 10 rows.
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

/**
 * 高级自定义列表控件
 * 可以异步加载图片
 */
public class XAdapter {
	
	private int holeId = 0;
	private int xmlId = 0;
	private Context ctx = null;
	private ViewGroup box = null;
	private XScrollView sv = null;
	private LinearLayout Ll = null;
	public String[] keys = null;
	public int[] ids = null;
	public DataBack dback = null;
	/**
	 * Template holding the caller's command and query map. Each request builds a new DataBack from
	 * it, because a Thread can be started only once.
	 */
	public DataBack dbacktmp = null;
	public int page = 1;
	public boolean isgetting = false;
	/**
	 * The "more" footer, kept as the last child while further pages may follow.
	 */
	protected View LoadingRow = null;
	private boolean isend = false;
	
	public boolean isappend = false;
	public int ImgRadius = 0;
	
	/** 
     * 构件Adapter
	 */
	public XAdapter(Context c,int _holeId,int _xmlId,String[] _keys,int[] _ids,DataBack _dback){
		holeId = _holeId;
		xmlId = _xmlId;
		ctx = c;
		box = (ViewGroup) ((Activity)c).findViewById(_holeId);
		// An empty container gets a new scroll view. Otherwise the existing one is reused, and
		// isappend stops Bind from clearing rows already shown.
		if(box.getChildCount()==0){
			box.removeAllViews();
			sv = new XScrollView(c,null);
			sv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			Ll = new LinearLayout(c);
			Ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			Ll.setOrientation(LinearLayout.VERTICAL);
			box.addView(sv);
			sv.addView(Ll);
		}else{
			sv = (XScrollView) box.getChildAt(0);
			Ll = (LinearLayout) sv.getChildAt(0);
			isappend = true;
		}
		keys=_keys;
		ids=_ids;
		if(_dback!=null){
			dbacktmp = new DataBack();
			dback=_dback;
			// The field initializer of mh runs before this constructor body, so mh is already
			// non-null here.
			dback.h=mh;
			dbacktmp.cmd=dback.cmd;
			// The query map is shared, not copied, so every later request writes "page" into this
			// same map.
			dbacktmp.queries=dback.queries;
		}
		
		sv.setOnScrollStateChanged(new OnScrollStateChanged(){
			public void ScrollNotTop() {}
			public void ScrollTop() {}
			public void ScrollBottom() {
				StartNextPage();
			}
			public void ScrollTopTouchUp() {}
		});
		LoadingRow = ((Activity)ctx). getLayoutInflater().inflate(R.layout.more, null);
	}
	
	/**
	 * 把数据绑定给控件
	 */
	public void StartBind(){
		if(!isgetting){
			page=1;
			isend = false;
			dback = new DataBack();
			dback.cmd=dbacktmp.cmd;
			dback.queries=dbacktmp.queries;
			dback.h=mh;
			dback.what = 2;
			dback.queries.put("page", "1");
			dback.start();
			isgetting = true;
		}
	}
	
	/**
	 * 把数据绑定给控件
	 */
	public void RestartBind(){
		if(!isgetting){
			// Unlike StartBind, this removes existing rows before the request, even when isappend
			// is set.
			Ll.removeAllViews();
			page=1;
			isend = false;
			dback = new DataBack();
			dback.cmd=dbacktmp.cmd;
			dback.queries=dbacktmp.queries;
			dback.h=mh;
			dback.what = 2;
			dback.queries.put("page", "1");
			dback.start();
			isgetting = true;
		}
	}
	
	public void StartNextPage(){
		if(!isgetting && !isend){
			if(dback!=null){
				// isgetting is set before the thread starts, so a second bottom-scroll event
				// cannot request the same page again.
				isgetting = true;
				page++;
				dback = new DataBack();
				dback.cmd=dbacktmp.cmd;
				dback.queries=dbacktmp.queries;
				dback.what = 3;
				dback.h=mh;
				dback.queries.put("page", String.valueOf(page));
				dback.start();
				Log.i("scroll","加载第"+page+"页");
			}
		}
	}
	
	public void RemoveLoading(){
		Ll.removeView(LoadingRow);
	}
	
	/**
	 * 把数据绑定到adapter
	 * 覆盖模式，清空原内容。
	 */
	public void Bind(List<Map<String, String>> data) {
		if(isappend)
		{
		}else{
			Ll.removeAllViews();
		}
		for(int i=0;i<data.size();i++){ 
			AddItem(data.get(i),keys,ids); 
		} 
	}
	/**
	 * 增量插入
	 */
	public void Append(List<Map<String, String>> data) {
		for(int i=0;i<data.size();i++){ 
			AddItem(data.get(i),keys,ids);
		} 
	}	

	/** 
     * 绑定数据 
     */
	public void AddItem(Map<String, String> row,final String[] keys, final int[] ids) {
		//实例化一个视图
		View v = ((Activity)ctx). getLayoutInflater().inflate(xmlId, null);
		
		// Keys and ids pair up by position. If their counts differ, the row is added with no data
		// bound.
		if (keys.length==ids.length) {
			for(int i=0;i<keys.length;i++){
				View v1 = v.findViewById(ids[i]);
				if(v1 instanceof TextView){
					((TextView) v1).setText(row.get(keys[i]).toString());
				}else if(v1 instanceof ImageView){
					RequireImage gi = new RequireImage();
					gi.src = row.get(keys[i]).toString(); 
					gi.v = (ImageView)v1;
					gi.h = mh;
					gi.start();
				}
			}
		}
		// New rows go before the footer when it is the last child, so the footer stays at the
		// bottom.
		if(Ll.getChildCount()>0){
			View lastView = Ll.getChildAt(Ll.getChildCount()-1);
			if(lastView==LoadingRow){
				Ll.addView(v,Math.max(0, Ll.getChildCount()-1));
			}else{
				Ll.addView(v);
			}
		}else{
			Ll.addView(v);
		}
	}
	
	/**
	 * 接收子线程发来的消息，在主线程中更新列表
	 */
	@SuppressWarnings("unchecked")
	class MyHandler extends Handler {
		
		public void handleMessage(Message msg) {// 处理消息
			try 
			{
				switch (msg.what) {
					case 1:
						HashMap<String, Object> obj = (HashMap<String, Object>) msg.obj;
						ImageView iv = (ImageView) obj.get("view");
						Bitmap bmp = (Bitmap) obj.get("bmp");
						// Corners are rounded only when ImgRadius is nonzero.
						if(ImgRadius!=0){
							bmp = Common.getRoundedCornerBitmap(bmp,ImgRadius,1.0);
						}
						iv.setImageBitmap(bmp);
						break;
					case 2:
						List<Map<String, String>> lm = (List<Map<String, String>>)msg.obj;
						Log.i("test","集合数量："+lm.size());
						Bind(lm);
						// The footer is shown only after a page of at least 10 rows.
						if(lm.size()>=10 && dback!=null) Ll.addView(LoadingRow);
						isgetting = false;
						break;
					case 3:
						List<Map<String, String>> lm2 = (List<Map<String, String>>)msg.obj;
						// Example: if page 3 returns 7 rows, a toast reports that everything is
						// loaded, the footer is removed, isend blocks further paging, and the 7
						// rows are still appended.
						if(lm2.size()<10)
						{
							if(page>1){
								Toast.makeText(ctx, "已全部加载完毕！", Toast.LENGTH_SHORT).show();
							}
							RemoveLoading();
							isend = true;
						}
						Append(lm2);
						isgetting = false;
						break;
				}  
			}
			catch (Exception e) 
			{
				// A failed page reply still clears isgetting so paging is not left blocked; a
				// failed image (code 1) leaves it alone.
				if(msg.what>1) isgetting = false;
				Log.i("error",String.valueOf(e));
			}
		}
	}
	
	/**
	 * The Handler binds to the Looper of the thread that constructs the adapter.
	 */
	private MyHandler mh = new MyHandler();
}
