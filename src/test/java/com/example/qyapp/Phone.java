package com.example.qyapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.util.Memory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import api.ApiServer;

/**
 * What a phone gives the app, for the tests and the start: the stand-in server on loopback (or
 * -Dhost=URL), a device id, mounted storage, and the app started from Index as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	static final String IMEI = "860000000000001";
	protected ApiServer server;
	protected Activity main;

	@Before
	public void startApp() throws Exception {
		// Setting -Dhost=URL sends the tests to that server instead. No local server is then
		// started, and server stays null.
		String host = System.getProperty("host");
		if (host == null) {
			server = ApiServer.start(0);
			host = server.address;
		}
		Memory.host = host;
		Application app = RuntimeEnvironment.getApplication();
		// This is granted before launch so that Index can read the device id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// main is whatever Index started after its splash. If it started nothing, follow throws
		// NullPointerException.
		main = follow(launch());
	}

	/** Starts Index as the launcher does and lets its splash second pass. */
	static Index launch() {
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		// One second is the splash delay that IndexTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		return index;
	}

	/** Runs the main looper until cond holds, giving the app's threads time, 10 s at most. */
	protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// 500 rounds of 20 ms make 10 s. The sleep lets worker threads run, and idle delivers what
		// they posted to the main looper.
		for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so a condition met on the last round still passes.
		if (!cond.getAsBoolean()) throw new AssertionError("timed out");
	}

	/** Starts an activity with the intent that its caller builds: extras as name, value pairs. */
	static <T extends Activity> T start(Class<T> c, String... extras) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras must come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) it.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** Starts the activity that a asked for last, with a's intent. */
	static Activity follow(Activity a) throws ClassNotFoundException {
		Intent it = shadowOf(a).getNextStartedActivity();
		// This consumes the intent, so a later getNextStartedActivity sees the next one, or null.
		Class<? extends Activity> c = Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, it).setup().get();
	}

	/** An intent as "component {extras}", extras sorted by name. */
	static String describe(Intent it) {
		// TreeMap sorts the extras by name, so expected strings do not depend on Bundle order.
		Map<String, Object> extras = new TreeMap<String, Object>();
		if (it.getExtras() != null) {
			for (String k : it.getExtras().keySet()) extras.put(k, it.getExtras().get(k));
		}
		return it.getComponent().getShortClassName() + " " + extras;
	}

	/** Taps the row that holds the n-th TextView with that id on a's screen. */
	static void tapRow(Activity a, int id, int n) {
		((View) views(a.getWindow().getDecorView(), id, TextView.class).get(n).getParent()).performClick();
	}

	/** The texts of the TextViews with that id (0: all) on a's screen, in order. */
	static List<String> texts(Activity a, int id) {
		return texts(a.getWindow().getDecorView(), id);
	}

	protected static List<String> texts(View v, int id) {
		List<String> out = new ArrayList<String>();
		for (TextView t : views(v, id, TextView.class)) out.add(t.getText().toString());
		return out;
	}

	/** The views of that class and id (0: any) under v, in order. */
	static <T extends View> List<T> views(View v, int id, Class<T> c) {
		List<T> out = new ArrayList<T>();
		// The walk is depth-first with the parent before its children, giving the order the
		// expected lists use.
		if (c.isInstance(v) && (id == 0 || v.getId() == id)) out.add(c.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), id, c));
		}
		return out;
	}
}
