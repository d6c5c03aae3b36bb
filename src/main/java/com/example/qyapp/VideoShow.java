/*
 * Plays a video at Memory.host plus the path in the "src" extra, with a MediaController providing
 * playback controls. The back button closes the screen.
 */
package com.example.qyapp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.util.Memory;

//视频播放
public class VideoShow extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		String url = this.getIntent().getStringExtra("src");
		Log.i("test", "video:" + Memory.host + url);
		// For example, a src of "/v/a.mp4" plays host + "/v/a.mp4"; a missing extra appends the
		// text "null".
		Uri uri = Uri.parse(Memory.host + url);
		VideoView videoView = (VideoView) this.findViewById(R.id.videoView1);
		// 设置视频控制器
		videoView.setMediaController(new MediaController(this));
		// 设置视频路径
		videoView.setVideoURI(uri);
		// 开始播放视频
		videoView.start();
		videoView.requestFocus();

	}

	public void historyBack(View v) {
		this.finish();
	}

}
