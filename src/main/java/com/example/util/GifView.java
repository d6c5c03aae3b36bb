/*
 * Image view that decodes the resource named by its android:src attribute into a Movie once, then
 * redraws it continuously, picking the frame from elapsed uptime.
 */
package com.example.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 自定义控件，播放动画
 * 播放GIF图
 */
public class GifView extends ImageView
{
	private long movieStart;
	private Movie movie;

	public GifView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Reads the resource id given to android:src, or 0 when the attribute is absent.
		int rid = attrs.getAttributeResourceValue(
				"http://schemas.android.com/apk/res/android",
				"src", 0);

		Log.i("gif",String.valueOf(rid));
		InputStream is = context.getResources().openRawResource(rid);
		this.movie = Movie.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	protected void onDraw(Canvas canvas)
	{
		long curTime = SystemClock.uptimeMillis();

		// Zero means "not started", so the first draw fixes the animation's start time.
		if (this.movieStart == 0L) {   // first time
			movieStart = curTime;
		}

		if(movie != null)
		{
			// The frame time is elapsed time modulo duration: with a 1000 ms animation and 2500 ms
			// elapsed, frame 500 is shown.
			int duration = movie.duration();
			// 单帧图片的时长为0
			int relTime = duration > 0 ? (int)((curTime - this.movieStart) % duration) : 0;
			movie.setTime(relTime);
			// The offsets align the movie's bottom-right corner with the view's bottom-right
			// corner.
			movie.draw(canvas, this.getWidth()-movie.width(), this.getHeight()-movie.height());
			// Requesting another draw from inside onDraw keeps the animation running.
			invalidate();
			Log.i("gif",String.valueOf(relTime));
		}
		super.onDraw(canvas);
	}
}
