/*
 * Static helpers that make a hex MD5 digest of a string and scale a bitmap into a new ARGB canvas
 * clipped to a rounded rectangle. HelpersTest expects image cache files to be named by the MD5 of
 * the image address.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.security.MessageDigest;

/**
 * 公共方法：图片缓存名，圆角图片
 */
public class Common {

	/**
	 * 字符串的MD5（32位小写十六进制）
	 */
	public static String MD5(String s) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
				// digits. So byte 0x0a gives "0a", and the 16 digest bytes give 32 lowercase
				// characters.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null s, yields an empty string instead of throwing.
			return "";
		}
	}

	/**
	 * 圆角图片，scale为结果相对原图的比例
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bmp, int radius, double scale) {
		// The cast truncates toward zero, so a 101x51 bitmap at scale 0.5 gives 50x25. A size of 0
		// in either dimension makes createBitmap throw.
		int w = (int) (bmp.getWidth() * scale);
		int h = (int) (bmp.getHeight() * scale);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect dst = new Rect(0, 0, w, h);
		// The opaque rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels
		// only where that mask has alpha, so the corners stay transparent. Drawing the bitmap
		// before the mask would leave it unclipped.
		canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source rect covers the whole original and the destination is the scaled rect, so
		// this draw does the scaling.
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), dst, paint);
		return output;
	}
}
