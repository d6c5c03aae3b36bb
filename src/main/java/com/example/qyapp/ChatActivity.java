/*
 * Shows the chat history for this device and sends new chat messages. bind fills listChat with the
 * chatlist rows for Memory.IMEI, and chatSendBtnClick posts the typed text with the same IMEI.
 * When the reply arrives, MyHandler clears the input and calls bind again so the new message
 * appears.
 */
package com.example.qyapp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.util.DataBack;
import com.example.util.Memory;
import com.example.util.XAdapter_Notice;

public class ChatActivity extends Activity {
	String asktype = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		this.bind();
	}
	
	public void bind(){
		DataBack back=new DataBack();
		back.cmd="a.aspx?a=chatlist&client="+Memory.IMEI;
		// Maps the client, mdate and mcontent columns to three text views in each list12 row.
		XAdapter_Notice adapter = new XAdapter_Notice(this, R.id.listChat, R.layout.list12, new String[]{"client","mdate","mcontent"}, new int[]{R.id.textView1,R.id.textView2, R.id.textView4}, back);
		adapter.StartBind();
	}
	
	
	public void chatSendBtnClick(View v) {
		DataBack back=new DataBack();
		String content=((EditText)findViewById(R.id.etContent)).getText().toString();
		if(content.equals("")){
			Toast.makeText(this, "请输入内容", Toast.LENGTH_LONG).show();
			return;
		}
		back.cmd="p.aspx?a=sendchat";
		back.h=new MyHandler();
		back.what=2;
		back.queries.put("imei", Memory.IMEI);
		back.queries.put("content", content);
		back.start();
	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
				// Any reply with code 2 is treated as success. Exceptions here are dropped without
				// any feedback to the user.
				case 2:
					Toast.makeText(ChatActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
					((EditText)findViewById(R.id.etContent)).setText("");
					bind();
					break;
				}
			}catch(Exception e){
				
			}
		}
	}
}
