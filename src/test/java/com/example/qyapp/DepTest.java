/*
 * Walks the department screens: DepIndex's six rows, DepList1 opening links or child lists,
 * DepLinkList and ReadActivity. Each tap is judged by the intent it queues, rendered by describe
 * as short class name plus extras sorted by key.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.util.Memory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DepTest extends Phone {

	@Test
	public void depIndexOpensEachKindOfRow() throws Exception {
		DepIndex dep = start(DepIndex.class);
		// Rows come from a background request, so tapping waits until all six titles show.
		waitFor(() -> texts(dep, R.id.list6_Txt1).size() == 6);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 6; i++) {
			// getNextStartedActivity removes the queued intent, so each tap's intent is read
			// before the next tap.
			tapRow(dep, R.id.list6_Txt1, i);
			opened.add(describe(shadowOf(dep).getNextStartedActivity()));
		}
		// The six rows lead to four kinds of target: a link list, a web page by url, the reading
		// screen, or a nested DepList1 carrying the list parameters t, p and l.
		assertEquals("[.DepLinkList {target=104, title=青羊区档案馆}, "
				+ ".NewsView {t=5, url=http://www.cdqingyang.gov.cn/index.php?cid=1238}, "
				+ ".NewsView {t=5, url=http://www.cdqingyang.gov.cn/index.php?cid=816}, "
				+ ".ReadActivity {target=101}, "
				+ ".DepList1 {l=1, p=0, t=2, title=区级部门}, .DepList1 {l=2, p=0, t=2, title=街道办事处}]", opened.toString());
	}

	@Test
	public void depList1OpensLinksOrChildren() throws Exception {
		// With l=1, tapping a row opens that place's links. With l=2 below, it opens a further
		// DepList1.
		DepList1 l1 = start(DepList1.class, "title", "区级部门", "t", "2", "p", "0", "l", "1");
		waitFor(() -> texts(l1, R.id.list6_Txt1).size() == 2);
		assertEquals("[区级部门]", texts(l1, R.id.titleText).toString());
		assertEquals("[青羊区教育局, 青羊区发展和改革局]", texts(l1, R.id.list6_Txt1).toString());
		tapRow(l1, R.id.list6_Txt1, 0);
		assertEquals(".DepLinkList {target=202, title=青羊区教育局}", describe(shadowOf(l1).getNextStartedActivity()));

		DepList1 l2 = start(DepList1.class, "title", "街道办事处", "t", "2", "p", "0", "l", "2");
		waitFor(() -> texts(l2, R.id.list6_Txt1).size() == 2);
		tapRow(l2, R.id.list6_Txt1, 1);
		// follow starts the queued activity with that same intent, so the child list really loads
		// from the server.
		DepList1 children = (DepList1) follow(l2);
		// l drops back to 1 here, so rows of this child list would open links rather than yet
		// another list.
		assertEquals(".DepList1 {l=1, p=211, t=3, title=府南街道办事处}", describe(children.getIntent()));
		waitFor(() -> texts(children, R.id.list6_Txt1).size() == 2);
		assertEquals("[府南街道便民服务中心, 府南街道社区服务站]", texts(children, R.id.list6_Txt1).toString());
	}

	@Test
	public void depLinkListOpensTheLink() throws Exception {
		DepLinkList links = start(DepLinkList.class, "target", "104", "title", "青羊区档案馆");
		waitFor(() -> texts(links, R.id.list6_Txt1).size() == 2);
		assertEquals("[青羊区档案馆]", texts(links, R.id.titleText).toString());
		assertEquals("[馆藏介绍, 档案查询]", texts(links, R.id.list6_Txt1).toString());
		tapRow(links, R.id.list6_Txt1, 0);
		// ApiServer's deplink answer prefixes a durl that starts with / with the request's host,
		// so the intent carries an absolute url.
		assertEquals(".NewsView {t=5, url=" + Memory.host + "/api/tel.aspx?title=档案馆}", describe(shadowOf(links).getNextStartedActivity()));
	}

	@Test
	public void readActivityLoadsTheGuideAndOpensThePortal() {
		ReadActivity read = start(ReadActivity.class, "target", "101");
		// The guide url here keeps its Chinese title unencoded, while NewsTest expects NewsView
		// with t=6 to percent-encode the same title.
		assertEquals(Memory.host + "/api/tel.aspx?title=使用指南", shadowOf((WebView) read.findViewById(R.id.webView1)).getLastLoadedUrl());
		read.confirmAndNext(null);
		Intent it = shadowOf(read).getNextStartedActivity();
		// confirmAndNext hands the portal address to an external viewer as ACTION_VIEW, and
		// historyBack only finishes the activity.
		assertEquals(Intent.ACTION_VIEW, it.getAction());
		assertEquals("http://portal.example/welcome.jsp", it.getDataString());
		read.historyBack(null);
		assertTrue(read.isFinishing());
	}
}
