/*
 * Performs a blocking HTTP GET that returns a string in every case, and reports whether the device
 * has an available active network.
 */
package com.example.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 判断网络
 * 访问网络
 */
public class NetWork {
	
	public static String Get(String url){
		// The result stays "aaa" after a ClientProtocolException, becomes "bbb" after a
		// ParseException and "ccc" after an IOException. None of these contain braces, so
		// JsonUtil.ParseArray turns them into an empty list.
		String strResult = "aaa";
		HttpGet httpRequest = new HttpGet(url);  
		HttpClient httpclient = new DefaultHttpClient();  
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity());
			} else {
				// A non-200 status returns this fixed text instead of the body.
				strResult = "请求错误";
			}
		} catch (ClientProtocolException e) {
		} catch (ParseException e) {
			strResult = "bbb";
		} catch (IOException e) {
			strResult = "ccc";
		} finally {
			// A client is created per call, so its connections are shut down whether or not the
			// request succeeded.
			httpclient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	/**
	 * 判断网络是否可用
	 */
	 public static boolean isNetworkAvailable(Context context) {
		    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    if (cm == null) {
		    	return false;
		    } else {
		    	// Returns false when there is no connectivity service or no active network.
		    	if (cm.getActiveNetworkInfo() != null) {
		    		return cm.getActiveNetworkInfo().isAvailable();
		    	}
		    }
		    return false;
	}
}
