/*
 * Covers the Index splash screen: the delay of about a second before MainActivity, the early exit
 * when there is no network, and the screen and extras opened by each home-screen button reached in
 * Phone's setup.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.example.util.Memory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class IndexTest extends Phone {

	@Test
	public void splashOpensMainActivityAfterASecond() {
		// A different value is planted first, so the last assertion proves Index reads the device
		// id again from the TelephonyManager that Phone configured.
		Memory.IMEI = "1";
		ActivityController<Index> c = Robolectric.buildActivity(Index.class).setup();
		// Nothing has started after 900 ms, and something has after 100 ms more. This pins the
		// delay above 900 ms and at most 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		assertEquals(".MainActivity {}", describe(shadowOf(c.get()).getNextStartedActivity()));
		assertTrue(c.get().isFinishing());
		assertEquals(IMEI, Memory.IMEI);
	}

	@Test
	public void noNetworkToastsAndFinishes() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Index must toast and finish without ever starting MainActivity.
		shadowOf(cm).setActiveNetworkInfo(null);
		Index index = launch();
		assertEquals("抱歉！您的手机未连接网络。", ShadowToast.getTextOfLatestToast());
		assertTrue(index.isFinishing());
		assertNull(shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void mainButtonsOpenEveryScreen() {
		List<String> opened = new ArrayList<String>();
		// views walks the decor view depth first with id 0 matching every Button. The opened
		// screens therefore follow the buttons' order in the layout.
		for (Button b : views(main.getWindow().getDecorView(), 0, Button.class)) {
			b.performClick();
			opened.add(describe(shadowOf(main).getNextStartedActivity()));
		}
		assertEquals("[.NewsList {acid=1, acname=政务动态}, .NewsList {acid=2, acname=通知公告}, .PhotoView {}, "
				+ ".AskView {t=咨询}, .AskView {t=建议}, .AskView {t=投诉}, "
				+ ".ChatActivity {}, .DepIndex {}, .SurveyView {}, .Login {}]", opened.toString());
	}
}
