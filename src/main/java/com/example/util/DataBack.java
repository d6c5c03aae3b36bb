/*
 * Runs an HTTP GET on its own thread and posts the parsed row list to Handler h as message code
 * what. If sleepTime is positive it repeats the request every sleepTime milliseconds while
 * Memory.Running stays true. Callers set cmd, queries, h and what before start().
 */
package com.example.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 使http请求在新线程里进行，结果通过Handler返回。
 * 封装http请求，解析json
 */
public class DataBack extends Thread {

	public String cmd;
	public Handler h;
	public String host = Memory.host;
	public Map<String, String> queries = new HashMap<String,String>(); 
	public int sleepTime=0;
	public int what;
	
	public void run() {
		//支持把参数写在map里，自动编码。例如：col=读取字段&type=num
		if(queries.size()>0){
			Iterator entries = queries.entrySet().iterator();  
			while (entries.hasNext()) {  
			    Map.Entry entry = (Map.Entry) entries.next();  
			    Object value = entry.getValue(); 
			    Object key = entry.getKey();
			    try {
					// Each pair is prefixed with "&", so cmd must already hold the endpoint. Only
					// values are URL-encoded; keys go in as they are.
					cmd+="&"+key+"="+URLEncoder.encode(value.toString(), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}  
		}
		// The random number makes each URL distinct, and every request carries the phone number
		// held in Memory.
		cmd += "&rnd="+String.valueOf(Math.random());
		cmd += "&me="+Memory.phonenumber;
		String url = host+"/api/"+this.cmd; 
		// When cmd itself begins with "http", it replaces the host-based URL but keeps the
		// parameters appended above.
		if(this.cmd.length()>4){
			if(this.cmd.substring(0, 4).endsWith("http"))
				url = this.cmd;
		}
		
		do{
			String xmlstr = NetWork.Get(url);
			Log.i("httpget", url);
			if(h!=null){
				List<Map<String, String>> result = JsonUtil.ParseArray(xmlstr); 
				Message m = h.obtainMessage(this.what, result);
				h.sendMessage(m);
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}while(sleepTime>0 && Memory.Running);
	}
}
