package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	@Test
	public void splashOpensMainActivity() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<Index> c = Robolectric.buildActivity(Index.class).setup();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void noNetworkToastsAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<Index> c = Robolectric.buildActivity(Index.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals("抱歉！您的手机未连接网络。", ShadowToast.getTextOfLatestToast());
		assertTrue(c.get().isFinishing());
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	@Test
	public void mainButtonsOpenEveryScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		List<Button> buttons = new ArrayList<Button>();
		collect(main.getWindow().getDecorView(), buttons);
		List<String> opened = new ArrayList<String>();
		for (Button b : buttons) {
			b.performClick();
			Intent it = shadowOf(main).getNextStartedActivity();
			String extra = it.hasExtra("acid") ? it.getStringExtra("acid") + it.getStringExtra("acname") : String.valueOf(it.getStringExtra("t"));
			opened.add(it.getComponent().getShortClassName() + ":" + extra);
		}
		assertEquals("[.NewsList:1政务动态, .NewsList:2通知公告, .PhotoView:null, .AskView:咨询, .AskView:建议, .AskView:投诉, "
				+ ".ChatActivity:null, .DepIndex:null, .SurveyView:null, .Login:null]", opened.toString());
	}

	private static void collect(View v, List<Button> out) {
		if (v instanceof Button) out.add((Button) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}
}
