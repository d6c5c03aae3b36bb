/*
 * Loads one image on its own thread and sends a Handler message carrying the target ImageView and
 * the bitmap. Loads from all instances run one after another: each thread waits while
 * Memory.isloading is set, sets it, then clears it when done. Bitmaps are cached under
 * FileHelper.approot in a file named by Common.MD5 of the source URL, and downloaded only when
 * that file is missing.
 */
package com.example.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 封装图片请求
 */
public class RequireImage extends Thread{
	
	public String src = "";
	public ImageView v = null;
	public int what = 1;
	public Handler h = null;
	
	public void run(){
		// Waiting while holding the class lock makes other loader threads queue on the lock, so
		// only one can pass the check and set the flag at a time.
		synchronized(RequireImage.class){
		while(Memory.isloading){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Memory.isloading = true;
		}
		Bitmap mBitmap = CacheBitmap(src);
		// Nothing is sent when loading failed, so the view keeps its current image.
		if(h!=null && mBitmap!=null){
			HashMap<String, Object> obj = new HashMap<String, Object>();
			obj.put("view", v);
			obj.put("bmp", mBitmap);
			Message msg = h.obtainMessage(what, obj);
			h.sendMessage(msg);
		}
		// The flag is cleared even when no message was sent, so the next queued load can proceed.
		Memory.isloading = false;
	}
	
	/**
	 * 缓存图片
	 */
	private Bitmap CacheBitmap(String src){
		FileHelper.CreateFolder(FileHelper.approot+"/cache");
		String burl = "/cache/"+Common.MD5(src);
		Bitmap mBitmap = null;
		File f = new File(FileHelper.approot+burl); 
		if(f.exists())
		{
			 // 获得输入流
	        FileInputStream fis = null;
			try {
				fis = new FileInputStream(FileHelper.approot+burl);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				mBitmap = BitmapFactory.decodeStream(fis);
				fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				URL url = new URL(src);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream is =  conn.getInputStream();
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 2 decodes at half width and height.
				options.inSampleSize = 2;
				mBitmap = BitmapFactory.decodeStream(is,null,options);
				is.close();
				
				// 解码失败的图片不写缓存
				if(mBitmap!=null){
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(f));
				// The cache stores the downsampled bitmap re-encoded as JPEG at quality 80, not
				// the downloaded bytes.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
				bos.flush();
				bos.close();
				}
			} catch (Exception e) {
			}
		}
		return mBitmap;
	}

}
