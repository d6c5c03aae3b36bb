/*
 * Collects a suggestion or complaint form and sends it to the server. The request kind comes from
 * the "t" extra and is shown in the title. SubmitSuggest checks the fields and hands them to a
 * DataBack, whose reply reaches MyHandler under message code 2. Only after that reply does
 * MyHandler clear the form and open SuggestList for the same kind. ShowMySuggest opens the same
 * list directly.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.util.DataBack;
import com.example.util.Memory;

import java.util.List;
import java.util.Map;

public class AskView extends Activity {
    String asktype = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask);
        Intent it = this.getIntent();
        asktype = it.getStringExtra("t");
        TextView tvTitle = (TextView) findViewById(R.id.titleText);
        tvTitle.setText("我要"+asktype);
        // The department row is made visible only for the complaint kind. Whatever its field holds
        // is still sent as dep for every kind.
        if(asktype.equals("投诉")){
        	findViewById(R.id.trDep).setVisibility(View.VISIBLE);
        }
    }

    public void SubmitSuggest(View v) {
		String title =((EditText) findViewById(R.id.etTitle)).getText().toString();
		String name =((EditText) findViewById(R.id.etName)).getText().toString();
		String tel =((EditText) findViewById(R.id.etTel)).getText().toString();
		String email =((EditText) findViewById(R.id.etEmail)).getText().toString();
		String dep = ((EditText) findViewById(R.id.etDep)).getText().toString();
		String content =((EditText)findViewById(R.id.etContent)).getText().toString();
		// Newlines become <br/> before the empty check, so content made only of line breaks counts
		// as filled in.
		content = content.replace("\n", "<br/>");
		
		// Each check overwrites msg, so only the last missing field in the order title, name,
		// phone, content is reported. For example, with title and phone both empty, the toast asks
		// for the phone. Email and department may be left empty.
		String msg="";
		if(title.equals("")){
			msg="请填写标题";
		}
		if(name.equals("")){
			msg="请填写姓名";
		}
		if(tel.equals("")){
			msg="请填写电话";
		}
		if(content.equals("")){
			msg="请填写内容";
		}
		if(!msg.equals("")){
			Toast toast=Toast.makeText(AskView.this, msg, Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		DataBack back = new DataBack();
		// The reply to this request comes back with code 2, which is the case MyHandler handles.
		back.cmd="p.aspx?a=suggest";
		back.h=new MyHandler();
		back.what=2;
		back.queries.put("title", title);
		back.queries.put("name", name);
		back.queries.put("type", asktype);
		back.queries.put("tel", tel);
		back.queries.put("email", email);
		back.queries.put("content", content);
		back.queries.put("dep", dep);
		back.start();
		// This runs right after the request starts, not on its reply, so the phone is stored in
		// config row 1 even if the submission fails. Single quotes are doubled so the value stays
		// inside the SQL literal.
		Memory.d.execute("update config set snumber='"+tel.replace("'", "''")+"' where id=1");
	}
    
    public void ShowMySuggest(View v){
    	Intent it=new Intent(this, SuggestList.class);
    	it.putExtra("asktype", this.asktype);
    	this.startActivity(it);
    }
    
    class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			try{
				switch(msg.what){
				case 2:
					@SuppressWarnings("unchecked")
					List<Map<String,String>> list=(List<Map<String,String>>)msg.obj;
					// Shows the server's result text from the first row. An empty list or an
					// object of another type throws and falls through to the failure toast below.
					Toast.makeText(AskView.this, list.get(0).get("result"), Toast.LENGTH_SHORT).show();
					// 服务器答复后才清空表单
					((EditText) findViewById(R.id.etTitle)).setText("");
					((EditText) findViewById(R.id.etName)).setText("");
					((EditText) findViewById(R.id.etTel)).setText("");
					((EditText) findViewById(R.id.etEmail)).setText("");
					((EditText) findViewById(R.id.etContent)).setText("");
					// After clearing the fields (the department field is left as is), this opens
					// the list of submissions of this kind, the same screen ShowMySuggest opens.
					Intent it=new Intent(AskView.this, SuggestList.class);
			    	it.putExtra("asktype", AskView.this.asktype);
			    	AskView.this.startActivity(it);
					break;
				
				}
			}catch(Exception e){
				Toast.makeText(AskView.this, "提交失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
