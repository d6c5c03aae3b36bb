/*
 * Splash screen that waits one second, checks the network, sets up shared state in Memory and then
 * moves on to MainActivity. Without a network it shows a toast and closes instead.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.example.util.FileHelper;
import com.example.util.Memory;
import com.example.util.NetWork;
import com.example.util.db;

public class Index extends Activity {
	public void LoadResource(){
		Handler h=new Handler();
		h.postDelayed(new Runnable(){
			public void run() {
				//网络检测
				if(!NetWork.isNetworkAvailable(Index.this)){
					Toast toast=Toast.makeText(Index.this, "抱歉！您的手机未连接网络。", Toast.LENGTH_LONG);
					toast.show();
					Index.this.finish();
					return;
				}
				//获取手机IMEI
				TelephonyManager tm = (TelephonyManager)Index.this.getSystemService(Context.TELEPHONY_SERVICE);     
				Memory.IMEI = tm.getDeviceId();
				//数据库初始化
				Memory.d = new db(Index.this, "hyapp.db3", Memory.dbversion);
				FileHelper.Load();
				//获取手机号码
				Cursor cs=Memory.d.select("select number,name,autologin from config where id=1");
				if(cs.moveToNext()){
					// The saved number and name are restored only when autologin is 1 in config
					// row 1. Otherwise Memory's number and name are left unchanged.
					if(cs.getInt(2)==1){
						Memory.phonenumber = cs.getString(0);
						Memory.name = cs.getString(1);
					}
				}
				cs.close();
				
				Intent it=new Intent(Index.this, MainActivity.class);
				Index.this.startActivity(it);
				// finish removes the splash from the back stack, so pressing Back from
				// MainActivity does not return here.
				Index.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
			}
		}, 1000);
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index);
		LoadResource();
	}

}
