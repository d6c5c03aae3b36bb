/*
 * Scroll view that reports gestures to an OnScrollStateChanged listener: reaching the bottom,
 * being dragged at the top, leaving the top and releasing there. onOverScrolled reads the position
 * and onTouchEvent tracks the finger, sharing istouch and istop. setOnScrollStateChanged must be
 * called before any scroll reaches onOverScrolled.
 */
package com.example.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

	protected Context ctx = null;
	protected OnScrollStateChanged sc = null;
	
	private boolean istop = false;
	private boolean istouch = false;
	
	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;	
	}

	
	
	public void setOnScrollStateChanged(OnScrollStateChanged _sc)
	{
		sc = _sc;
	}
	
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		
		// At the bottom when offset plus visible height reaches the content range, for example 800
		// + 600 >= 1400.
		if(getScrollY() + this.getHeight() >= this.computeVerticalScrollRange())
		{
			sc.ScrollBottom();
		}
		if(getScrollY() == 0)
		{
			Log.i("test","ytop");
			// Only a drag in progress arms a refresh, since istouch is set on move and cleared on
			// release.
			if(istouch)
			{
				sc.ScrollTop();
				istop = true;
			}
		}
		else
		{
			istop = false;
			sc.ScrollNotTop();
		}
				
		
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}



	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Releasing while armed at the top triggers a refresh, checked before istouch is cleared;
		// the next refresh needs a new drag at the top.
		if(ev.getAction() == MotionEvent.ACTION_UP && istop)
		{
			sc.ScrollTopTouchUp();
			istop = false;
		}
		
		if(ev.getAction() == MotionEvent.ACTION_MOVE)
		{
			istouch = true;
		}
		else if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			istouch = false;
		}

		
		return super.onTouchEvent(ev);
	}

	

	
	
	
	
}
