/*
 * Signs a user in by number and password and stores the result both in Memory and in config row 1.
 * onCreate prefills the number and the auto-login box from that row, and LoginBtnClick sends the
 * credentials. MyHandler is created once with the activity and handles every reply under code 1.
 */
package com.example.qyapp;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.example.util.DataBack;
import com.example.util.Memory;

import java.util.List;
import java.util.Map;

public class Login extends Activity {
	private MyHandler h=new MyHandler();
	
	public void LoginBtnClick(View view){
		String number = ((EditText)this.findViewById(R.id.txtUid)).getText().toString();
		String pwd = ((EditText)this.findViewById(R.id.txtUpwd)).getText().toString();
		
		DataBack back=new DataBack();
		back.cmd="a.aspx?a=login";
		back.queries.put("number", number);
		back.queries.put("pwd", pwd);
		back.h=h;
		back.what=1;
		back.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// Reads Memory.d, so it relies on Index having set it up first. The number is prefilled
		// even when autologin is off.
		Cursor cs=Memory.d.select("select number,name,autologin from config where id=1");
		if(cs.moveToNext()){
			((EditText)this.findViewById(R.id.txtUid)).setText(cs.getString(0));
			CheckBox ck = (CheckBox)this.findViewById(R.id.ckAutoLogin);
			ck.setChecked(cs.getInt(2)==1);
		}
		cs.close();
	}
	
	class MyHandler extends Handler{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
				case 1:
					Map<String,String> map;
					List<Map<String,String>> list = (List<Map<String,String>>)msg.obj;
					if(list.size()>0){
						map=list.get(0);
						// Success means a non-empty list whose first row has a number key. An
						// empty list, or a first row without that key, shows the failure toast.
						if(map.containsKey("number")){
							Memory.phonenumber=map.get("number");
							Memory.name=map.get("name");
							Toast.makeText(Login.this, "登录成功！", Toast.LENGTH_LONG).show();
							if(((CheckBox)Login.this.findViewById(R.id.ckAutoLogin)).isChecked()){
								// String.valueOf turns a missing name into the text "null" before
								// quotes are doubled for the SQL literal.
								Memory.d.execute("update config set number='"+String.valueOf(Memory.phonenumber).replace("'", "''")+"',name='"+String.valueOf(Memory.name).replace("'", "''")+"',autologin=1 where id=1");
							}else{
								// Unchecking only clears the flag. The stored number stays and is
								// still prefilled next time.
								Memory.d.execute("update config set autologin=0 where id=1");
							}
							Login.this.finish();
						}else{
							//登录失败
							Toast.makeText(Login.this, "登录失败！", Toast.LENGTH_LONG).show();
						}
					}else{
						//登录失败
						Toast.makeText(Login.this, "登录失败！", Toast.LENGTH_LONG).show();
					}
					break;
				}
			}catch(Exception e){
				
			}
		}
	}

}
