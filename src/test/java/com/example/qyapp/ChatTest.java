/*
 * Checks the chat screen. It lists only this device's messages, turns down an empty send with a
 * toast and no server write, and after a real send clears the input and shows the new message
 * first.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends Phone {

	@Test
	public void chatListsAndSendsThisDevicesMessages() throws Exception {
		ChatActivity chat = start(ChatActivity.class);
		// The list loads in the background, so the test waits for the one existing message to
		// appear.
		waitFor(() -> texts(chat, R.id.textView4).size() == 1);
		assertEquals("[" + IMEI + "]", texts(chat, R.id.textView1).toString());

		EditText et = (EditText) chat.findViewById(R.id.etContent);
		chat.chatSendBtnClick(null);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// The server's chats table still holds one row, which shows the empty input never reached
		// it.
		assertEquals(1, server.data.get("chats").size());

		et.setText("周末能办理吗？");
		chat.chatSendBtnClick(null);
		waitFor(() -> texts(chat, R.id.textView4).size() == 2);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", et.getText().toString());
		assertEquals("[周末能办理吗？, 您好，请问社保卡在哪里补办？]", texts(chat, R.id.textView4).toString());
	}
}
