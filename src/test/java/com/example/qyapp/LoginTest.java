/*
 * Exercises Login against ApiServer's users table. A success stores number and name in Memory and,
 * with auto-login ticked, prefills the next form and is restored by Index. A wrong password leaves
 * Memory alone, and a password containing & and + arrives intact.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.example.util.Memory;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Phone {

	static Login login(String number, String pwd, boolean auto) throws Exception {
		Login l = start(Login.class);
		((EditText) l.findViewById(R.id.txtUid)).setText(number);
		((EditText) l.findViewById(R.id.txtUpwd)).setText(pwd);
		((CheckBox) l.findViewById(R.id.ckAutoLogin)).setChecked(auto);
		// The toast is reset first, so waitFor ends on this login's answer rather than an older
		// toast. The answer arrives asynchronously.
		ShadowToast.reset();
		l.LoginBtnClick(null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return l;
	}

	@Test
	public void loginWithAutologinIsRestoredByIndex() throws Exception {
		Login l = login("13800000001", "123456", true);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(l.isFinishing());
		assertEquals("13800000001 张三", Memory.phonenumber + " " + Memory.name);

		Login again = start(Login.class);
		assertEquals("13800000001", ((EditText) again.findViewById(R.id.txtUid)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.ckAutoLogin)).isChecked());

		// Memory is cleared so that only Index's restore from the stored config can bring the user
		// back.
		Memory.phonenumber = "";
		Memory.name = "";
		launch();
		assertEquals("13800000001 张三", Memory.phonenumber + " " + Memory.name);

		login("13800000001", "123456", false);
		// A later login without the box must actively set the stored autologin flag back to 0.
		assertEquals(0, Memory.d.result("select autologin from config where id=1"));
		assertFalse(((CheckBox) start(Login.class).findViewById(R.id.ckAutoLogin)).isChecked());
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		// A prior number is planted to show that a failed login does not overwrite
		// Memory.phonenumber.
		Memory.phonenumber = "13900000002";
		Login l = login("13800000001", "654321", true);
		assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
		assertFalse(l.isFinishing());
		assertEquals("13900000002", Memory.phonenumber);
	}

	@Test
	public void passwordIsSentAsTyped() throws Exception {
		server.data.get("users").add(Map.of("number", "13700000003", "pwd", "Tom&Jerry+1", "name", "王五"));
		// ApiServer matches pwd exactly after URL-decoding. An unencoded & would split the query
		// and + would decode as a space, and the login would then fail.
		login("13700000003", "Tom&Jerry+1", false);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
	}
}
