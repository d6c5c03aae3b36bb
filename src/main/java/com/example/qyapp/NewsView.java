/*
 * Hosts a WebView that shows server pages or an outside URL, chosen by the "t" extra. Pages can
 * call back into the app through an object exposed to JavaScript as android. That object can show
 * a toast, close the screen or start VideoShow with a source. historyBack closes the screen from
 * the layout.
 */
package com.example.qyapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.util.Memory;

public class NewsView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view);
        WebView wv = (WebView)findViewById(R.id.webView1);
        wv.getSettings().setJavaScriptEnabled(true);  
        // Each exposed method posts its work as a Runnable on a new Handler rather than acting on
        // the activity directly.
        wv.addJavascriptInterface(new Object(){
        	public void finish(final String s){
        		new Handler().post(new Runnable(){
        			public void run() {
        				Toast.makeText(NewsView.this, s, Toast.LENGTH_LONG).show();
        				NewsView.this.finish();
        			}
        		});
        	};
        	public void alert(final String s){
        		new Handler().post(new Runnable(){
        			public void run() {
        				Toast.makeText(NewsView.this, s, Toast.LENGTH_LONG).show();
        			}
        		});
        	};
        	public void play(final String src){
        		new Handler().post(new Runnable(){
        			public void run() {
        				Intent it=new Intent(NewsView.this, VideoShow.class);
        				it.putExtra("src", src);
        				startActivity(it);
        			}
        		});
        	};
        }, 
        "android");
        
        
        String t = this.getIntent().getStringExtra("t");
        String id = this.getIntent().getStringExtra("id");
        // Mode 1 also sets astate=1 on the local news row with this id before loading the article.
        // String.valueOf turns a missing id into "null".
        if(t.equals("1")){
        	Memory.d.execute("update news set astate=1 where id='"+String.valueOf(id).replace("'", "''")+"'");
        	wv.loadUrl(Memory.host+"/api/article.aspx?id="+this.getIntent().getStringExtra("id"));
        }else if(t.equals("2")){
        	wv.loadUrl(Memory.host+"/api/survey.aspx?id="+this.getIntent().getStringExtra("id"));
        }else if(t.equals("3")){
        	wv.loadUrl(Memory.host+"/api/place.aspx?id="+this.getIntent().getStringExtra("id"));
        }else if(t.equals("4")){
        	wv.loadUrl(Memory.host+"/api/surveyresult.aspx?id="+this.getIntent().getStringExtra("id"));
        }else if(t.equals("5")){
        	wv.loadUrl(this.getIntent().getStringExtra("url"));
        	wv.getSettings().setBuiltInZoomControls(true);
        	wv.getSettings().setUseWideViewPort(true);
        }else if(t.equals("6")){
        	// The title is percent-encoded with Uri.encode so it fits in the query string.
        	wv.loadUrl(Memory.host+"/api/tel.aspx?title="+Uri.encode(this.getIntent().getStringExtra("title")));
        }
    }

	public void historyBack(View v){
		this.finish();
	}
}
