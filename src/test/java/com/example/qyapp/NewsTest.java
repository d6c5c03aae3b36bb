/*
 * Tests the news flow. NewsList stores rows in the local news table, merges rows the server
 * gained, pages older rows at the bottom and refreshes newer ones at the top through simulated
 * drags. Also covered are NewsView's url for each page kind and its JavaScript bridge, VideoShow,
 * and PhotoView's pager and dots. Helpers build descending id lists, send touch gestures and call
 * bridge methods by reflection.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.example.util.Memory;
import com.example.util.XScrollView;
import com.example.util.XViewPagerAdapter;
import com.example.util.db;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends Phone {

	/**
	 * ids(13, 4) gives "13" down to "4", ten strings, matching a newest-first list. A from smaller
	 * than to minus one makes the array size negative and throws.
	 */
	static List<String> ids(int from, int to) {
		String[] s = new String[from - to + 1];
		for (int i = 0; i < s.length; i++) s[i] = String.valueOf(from - i);
		return Arrays.asList(s);
	}

	/** A finger's drag on v from y to y. */
	static void drag(View v, float from, float to) {
		// One gesture on a single timeline at x=10: down, two moves and up, 50 ms apart. from
		// above to moves the finger up, as when pulling past the bottom. to above from moves it
		// down, as when pulling at the top.
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, (from + to) / 2, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, to, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void newsListStoresRowsAndAddsNewerOnReopen() throws Exception {
		List<Cursor> cursors = new ArrayList<Cursor>();
		// The db's cursor factory records every cursor it creates, so the end of the test can
		// check that each one was closed.
		Memory.d = new db(RuntimeEnvironment.getApplication(), "hyapp.db3", (d, driver, table, query) -> {
			cursors.add(new SQLiteCursor(driver, table, query));
			return cursors.get(cursors.size() - 1);
		}, Memory.dbversion);
		NewsList list = open(10);
		// The first page is the ten newest rows of category 1, ids 13 to 4, because ApiServer's
		// list answers at most ten.
		assertEquals(ids(13, 4), texts(list, R.id.tvId));
		assertEquals("政务动态", texts(list, R.id.newslistName).get(0));
		// The ten shown rows were also written to the local news table.
		assertEquals("10", Memory.d.result("select count(*) from news where acid=1").toString());

		// opened again: the stored rows (one marked here) and, on top, those that the server gained since
		Memory.d.execute("delete from news where id>11");
		// With ids 12 and 13 deleted, the reopened list must fetch them from the server as newer.
		// Row 4 can keep its mark only if it is read from storage.
		Memory.d.execute("update news set atitle='已存' where id=4");
		NewsList again = open(10);
		assertEquals(ids(13, 4), texts(again, R.id.tvId));
		// Position 9 is id 4, the oldest of the ten.
		assertEquals("已存", texts(again, R.id.textView1).get(9));
		// every cursor that the list and its id look-ups read is closed
		for (Cursor c : cursors) assertTrue(c.isClosed());
	}

	/** Opens the news of category 1 and waits for it to show rows rows. */
	static NewsList open(int rows) throws Exception {
		NewsList list = start(NewsList.class, "acid", "1", "acname", "政务动态");
		waitFor(() -> texts(list, R.id.tvId).size() == rows);
		return list;
	}

	static XScrollView scroller(NewsList list) {
		// The first XScrollView under the news container is the one whose touches drive paging.
		return views(list.findViewById(R.id.newsList), 0, XScrollView.class).get(0);
	}

	/** Scrolls list to its bottom and waits for it to hold rows rows. */
	static void toBottom(NewsList list, int rows) throws Exception {
		// Jumping far past any content height first makes the following upward drag count as a
		// pull past the bottom.
		scroller(list).scrollTo(0, 100000);
		drag(scroller(list), 300, 100);
		waitFor(() -> texts(list, R.id.tvId).size() == rows);
	}

	@Test
	public void newsListPagesOlderAtTheBottomAndOpensARow() throws Exception {
		NewsList list = open(10);
		// While older pages may still exist, the footer offers 加载更多….
		assertEquals("[加载更多…]", texts(list, R.id.list6_Txt1).toString());
		// Only ids 3 to 1 are older, so the list grows to 13 rows.
		toBottom(list, 13);
		assertEquals(ids(13, 1), texts(list, R.id.tvId));
		// fewer than 10 older rows end the paging
		assertEquals("[]", texts(list, R.id.list6_Txt1).toString());

		((View) list.findViewById(R.id.tvId).getParent()).performClick();
		// The click above hits the row of the first tvId, id 13. peek leaves the intent queued so
		// follow can still start it.
		Intent it = shadowOf(list).peekNextStartedActivity();
		assertEquals("1", it.getStringExtra("t"));
		assertEquals("13", it.getStringExtra("id"));
		NewsView view = (NewsView) follow(list);
		// Opening an article marks only that row as read: astate is 1 for id 13 and stays 0 for id
		// 12.
		assertEquals("1", Memory.d.result("select astate from news where id=13").toString());
		assertEquals("0", Memory.d.result("select astate from news where id=12").toString());
		assertEquals(Memory.host + "/api/article.aspx?id=13", shadowOf((WebView) view.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void newsListRefreshesAtTheTopAndPagesStoredRowsFirst() throws Exception {
		// The first pass stores ids 13 to 1. After the server gains 14, reopening shows 11 rows:
		// 14 on top of the ten stored rows 13 to 4.
		toBottom(open(10), 13);
		article("14");
		NewsList list = open(11);

		// a release at the top asks for newer rows and puts them on top
		article("15");
		// A downward drag at the top asks for newer rows. Only 15 is new, giving 15 to 4.
		drag(scroller(list), 100, 400);
		waitFor(() -> texts(list, R.id.tvId).size() == 12);
		assertEquals(ids(15, 4), texts(list, R.id.tvId));

		// older rows come from storage while it has them: the server is gone
		server.stop();
		// Row 2 was stored by the first pass and is retitled here, so the bottom page shows where
		// its rows came from.
		Memory.d.execute("update news set atitle='已存' where id=2");
		toBottom(list, 15);
		assertEquals(ids(15, 1), texts(list, R.id.tvId));
		// Position 13 of the list 15 to 1 is id 2.
		assertEquals("已存", texts(list, R.id.textView1).get(13));
	}

	/** The server gains an article of category 1 with that id. */
	void article(String id) {
		// The row is copied so row 0 stays unchanged. ApiServer sorts lists by id, so the new id
		// decides where the row appears.
		Map<String, String> row = new HashMap<String, String>(server.data.get("articles").get(0));
		row.put("id", id);
		server.data.get("articles").add(row);
	}

	@Test
	public void newsViewLoadsEachKindOfPage() {
		// t selects the page kind: 1 article, 2 survey, 3 place, 4 survey result, and 6 a page
		// looked up by title, which goes percent-encoded into the query.
		String[][] cases = { { "1", "/api/article.aspx?id=7" }, { "2", "/api/survey.aspx?id=7" }, { "3", "/api/place.aspx?id=7" },
				{ "4", "/api/surveyresult.aspx?id=7" }, { "6", "/api/tel.aspx?title=%E4%BD%BF%E7%94%A8%E6%8C%87%E5%8D%97" } };
		for (String[] c : cases) {
			NewsView v = start(NewsView.class, "t", c[0], "id", "7", "title", "使用指南");
			assertEquals(Memory.host + c[1], shadowOf((WebView) v.findViewById(R.id.webView1)).getLastLoadedUrl());
		}
		// t=5 takes a complete url extra instead of an id and loads it as given, with built-in
		// zoom controls on.
		NewsView v = start(NewsView.class, "t", "5", "url", "http://127.0.0.1/x");
		WebView wv = (WebView) v.findViewById(R.id.webView1);
		assertEquals("http://127.0.0.1/x", shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getBuiltInZoomControls());
	}

	@Test
	public void newsViewBridgeToastsClosesAndPlays() throws Exception {
		NewsView v = start(NewsView.class, "t", "1", "id", "5");
		// The page's scripts see this object as android, the name that ApiServer's pages call in
		// android.play and android.finish.
		Object bridge = shadowOf((WebView) v.findViewById(R.id.webView1)).getJavascriptInterface("android");
		// alert only toasts and leaves the view open.
		call(bridge, "alert", "提示");
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		assertTrue(!v.isFinishing());
		call(bridge, "play", "/api/files/guide.mp4");
		Intent it = shadowOf(v).getNextStartedActivity();
		assertEquals(VideoShow.class.getName(), it.getComponent().getClassName());
		assertEquals("/api/files/guide.mp4", it.getStringExtra("src"));
		// finish both toasts its text and closes the view, as a survey vote page does.
		call(bridge, "finish", "投票成功");
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertTrue(v.isFinishing());
	}

	static void call(Object bridge, String method, String arg) throws Exception {
		// The method is looked up by name with one String parameter. The main looper is idled
		// after the call so that any work it posts to the UI thread has run before the asserts.
		Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(bridge, arg);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void videoShowPlaysFromTheHost() {
		VideoShow v = start(VideoShow.class, "src", "/api/files/guide.mp4");
		VideoView vv = (VideoView) v.findViewById(R.id.videoView1);
		// A src that starts with / is prefixed with Memory.host.
		assertEquals(Memory.host + "/api/files/guide.mp4", shadowOf(vv).getVideoURIString());
		v.historyBack(null);
		assertTrue(v.isFinishing());
	}

	@Test
	public void photoViewPagesDotsAndTaps() throws Exception {
		PhotoView p = start(PhotoView.class);
		ViewPager vp = (ViewPager) p.findViewById(R.id.viewPager1);
		// The adapter is set only after the top articles load, hence the wait.
		waitFor(() -> vp.getAdapter() != null);
		LinearLayout dots = (LinearLayout) p.findViewById(R.id.PagerPoint1);
		assertEquals(3, vp.getAdapter().getCount());
		// There is one dot per page. licon2 marks the current page and licon1 marks the rest.
		assertEquals(Arrays.asList(R.drawable.licon2, R.drawable.licon1, R.drawable.licon1), marks(dots));
		vp.setCurrentItem(1);
		assertEquals(Arrays.asList(R.drawable.licon1, R.drawable.licon2, R.drawable.licon1), marks(dots));
		// The adapter's views list holds the page views, so index 1 is the second page.
		View page = ((XViewPagerAdapter) vp.getAdapter()).views.get(1);
		assertEquals("[窗口工作人员培训]", texts(page, R.id.tvPlaceTitle).toString());
		// Tapping a page opens its article as a NewsView with t=1.
		page.performClick();
		Intent it = shadowOf(p).getNextStartedActivity();
		assertEquals(NewsView.class.getName(), it.getComponent().getClassName());
		assertEquals("1", it.getStringExtra("t"));
		assertEquals("31", it.getStringExtra("id"));
	}

	static List<Integer> marks(LinearLayout dots) {
		Integer[] m = new Integer[dots.getChildCount()];
		// getCreatedFromResId tells which drawable resource each dot was created from.
		for (int i = 0; i < m.length; i++) m[i] = shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
		return Arrays.asList(m);
	}
}
