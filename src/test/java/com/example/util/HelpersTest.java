/*
 * Checks the util helpers against ApiServer. Covered are JsonUtil's parsing and character codes,
 * NetWork's error text, RequireImage's file cache keyed by MD5 and its reuse with the server down,
 * re-binding in XAdapter and XAdapter_Notice, XScrollView's id from attributes, and db's upgrade
 * rebuilding its tables.
 */
package com.example.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.example.qyapp.Phone;
import com.example.qyapp.R;

public class HelpersTest extends Phone {

	@Test
	public void jsonUtilReadsRowsAndTurnsCodesBack() {
		// The header object counts as a row, hence three. <%1%> to <%8%> are the codes
		// ApiServer.code writes for [ ] { } " : , ' in that order, and ParseArray turns them back.
		List<Map<String, String>> rows = JsonUtil.ParseArray("[{\"count\":\"2\"},{\"id\":\"1\",\"t\":\"<%1%><%2%><%3%><%4%><%5%><%6%><%7%><%8%>\"},{\"id\":\"2\",\"t\":\"\"}]");
		assertEquals(3, rows.size());
		assertEquals("[]{}\":,'", rows.get(1).get("t"));
		assertEquals("2", rows.get(2).get("id"));
		// An unknown action makes ApiServer answer 404. NetWork.Get returns the text 请求错误 instead
		// of throwing, and parsing that text yields no rows.
		String answer = NetWork.Get(Memory.host + "/api/a.aspx?a=nothing");
		assertEquals("请求错误", answer);
		assertEquals(0, JsonUtil.ParseArray(answer).size());
	}

	@Test
	public void requireImageCachesUnderTheMd5OfItsAddress() throws Exception {
		// Checks the 32-character lowercase hex form that cache names rely on.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Common.MD5("abc"));
		String src = Memory.host + "/api/files/photo1.png";
		List<Object> got = new ArrayList<Object>();
		// Collects the bmp entry of each message RequireImage sends to this handler.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(((Map<?, ?>) msg.obj).get("bmp"));
			}
		};
		RequireImage image = new RequireImage();
		image.src = src;
		image.h = h;
		// run is called directly on the test thread. The first call downloads the image and writes
		// the cache file.
		image.run();
		assertTrue(new File(FileHelper.approot + "/cache/" + Common.MD5(src)).isFile());

		// With the server stopped, the second run can only succeed from the cached file. Two
		// messages arrive, and the second carries a Bitmap.
		server.stop();
		image.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, got.size());
		assertTrue(got.get(1) instanceof Bitmap);
	}

	@Test
	public void listAdaptersBindAgainAfterTheirLastPage() throws Exception {
		// A bare activity whose whole content is a LinearLayout with the id the adapters fill.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout box = new LinearLayout(a);
		box.setId(R.id.listChat);
		a.setContentView(box);
		DataBack back = new DataBack();
		// client=nobody matches no chat, so every answer is the header {count:0} alone.
		back.cmd = "a.aspx?a=chatlist&client=nobody";
		// XAdapter binds every object of the answer: here the header alone, once a page
		XAdapter x = new XAdapter(a, R.id.listChat, R.layout.list12, new String[] { "count" }, new int[] { R.id.textView1 }, back);
		x.StartBind();
		// Each next call is made only after isgetting is false again, so each request finishes
		// before the next starts.
		waitFor(() -> !x.isgetting);
		x.StartNextPage();
		waitFor(() -> !x.isgetting);
		x.RestartBind();
		waitFor(() -> !x.isgetting);
		x.StartNextPage();
		waitFor(() -> !x.isgetting);
		assertEquals("[0, 0]", texts(box, R.id.textView1).toString());

		back = new DataBack();
		back.cmd = "a.aspx?a=chatlist&client=nobody";
		XAdapter_Notice n = new XAdapter_Notice(a, R.id.listChat, R.layout.list12, new String[] { "mcontent" }, new int[] { R.id.textView4 }, back);
		n.StartBind();
		waitFor(() -> !n.isgetting);
		// Unlike XAdapter above, two binds of the header-only answer leave no textView4 in the
		// box.
		n.StartBind();
		waitFor(() -> !n.isgetting);
		assertEquals(0, texts(box, R.id.textView4).size());

		// Built from an attribute set, XScrollView must keep the id given there.
		XScrollView sv = new XScrollView(a, Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@id/listChat").build());
		assertEquals(R.id.listChat, sv.getId());
	}

	@Test
	public void dbUpgradeRecreatesTablesWithConfigRow() {
		// Data written before the upgrade, a phone number and one news row, must be gone after it.
		Memory.d.execute("update config set snumber='13800000001' where id=1");
		Memory.d.execute("insert into news (id,atitle,acid) values (1,'a',1)");
		// The same database file is opened at dbversion + 1, so the stored data predates the new
		// version.
		db upgraded = new db(RuntimeEnvironment.getApplication(), "hyapp.db3", Memory.dbversion + 1);
		Cursor c = upgraded.select("select id,snumber,autologin from config");
		assertTrue(c.moveToNext());
		// Exactly one config row remains, id 1 with an empty snumber and autologin 0. The news and
		// notice tables are empty.
		assertEquals("1||0", c.getInt(0) + "|" + c.getString(1) + "|" + c.getInt(2));
		assertEquals(1, c.getCount());
		assertEquals(0, upgraded.result("select count(*) from news"));
		assertEquals(0, upgraded.result("select count(*) from notice"));
	}
}
