/*
 * Drives the suggestion flow. AskView for 投诉 shows the department row, refuses empty content,
 * sends the filled form to ApiServer, stores the phone number and moves on to SuggestList.
 * SuggestList's search requires both name and phone.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.util.Memory;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SuggestTest extends Phone {

	static void fill(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void complaintIsSentStoredAndListed() throws Exception {
		AskView ask = start(AskView.class, "t", "投诉");
		assertEquals("[我要投诉]", texts(ask, R.id.titleText).toString());
		// For this kind the department row is shown.
		assertEquals(View.VISIBLE, ask.findViewById(R.id.trDep).getVisibility());
		fill(ask, R.id.etTitle, "窗口排队太久");
		fill(ask, R.id.etName, "张三");
		fill(ask, R.id.etTel, "13800000001");
		fill(ask, R.id.etDep, "区政务服务中心");
		// Content is left empty on purpose. The toast, the absence of a next screen and the single
		// row still in suggests show that nothing was sent.
		ask.SubmitSuggest(null);
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ask).peekNextStartedActivity());
		assertEquals(1, server.data.get("suggests").size());

		fill(ask, R.id.etContent, "上午等了两小时");
		ask.SubmitSuggest(null);
		// The test waits on the exact text because the send is asynchronous and an earlier toast
		// already exists.
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> stored = server.data.get("suggests").get(1);
		// The kind reaches the server as the text 投诉, the label AskView received.
		assertEquals("窗口排队太久|投诉|13800000001|区政务服务中心", stored.get("ftitle") + "|" + stored.get("type") + "|" + stored.get("tel") + "|" + stored.get("dep"));
		// The phone number is kept in the local config row.
		assertEquals("13800000001", Memory.d.result("select snumber from config where id=1"));

		// AskView continues to SuggestList with asktype set to the same kind.
		SuggestList list = (SuggestList) follow(ask);
		assertEquals("投诉", list.getIntent().getStringExtra("asktype"));
		waitFor(() -> texts(list, R.id.textView3).size() > 0);
		assertEquals("[窗口排队太久]", texts(list, R.id.textView3).toString());
	}

	@Test
	public void suggestListSearchNeedsNameAndTel() throws Exception {
		SuggestList list = start(SuggestList.class, "asktype", "建议");
		fill(list, R.id.etName, "张三");
		list.suggestSearchBtnClick(null);
		// A name alone is refused before any request is made.
		assertEquals("请将姓名与电话填写完整", ShadowToast.getTextOfLatestToast());

		fill(list, R.id.etTel, "13800000001");
		list.suggestSearchBtnClick(null);
		waitFor(() -> texts(list, R.id.textView3).size() > 0);
		// Once both are filled, the list shows the matching row's two texts.
		assertEquals("[营业执照办理时限]", texts(list, R.id.textView3).toString());
		assertEquals("[一般三个工作日办结。]", texts(list, R.id.textView4).toString());
	}
}
