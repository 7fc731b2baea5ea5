/*
 * Drives the registration screen against the in-process stub server and checks both the screen and
 * the server's store. requestCode types a number, taps the code button and waits until the
 * server's sms_codes table holds a row for that number, then reads the code back. register fills
 * the four fields and taps register. Both helpers act on whatever screen the activity field holds
 * when they run.
 */
package com.auction.activity;

import android.content.Intent;
import android.widget.EditText;

import com.auction.activity.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ServerTest {

	/**
	 * Set by each test before any helper runs, so a test that builds a second screen must assign
	 * it here first.
	 */
	private RegisterActivity activity;

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks for a code for the number and returns the one the server "sent" by SMS. */
	private String requestCode(final String mobile) throws Exception {
		type(R.id.edt_user_name, mobile);
		activity.findViewById(R.id.reg_code).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls the server's store rather than the screen, so the wait ends once the
				// server has issued a code, whatever the screen shows.
				return smsCode(mobile) != null;
			}
		});
		return smsCode(mobile);
	}

	static String smsCode(String mobile) {
		// Reads while holding the server object's monitor. Returns null when no code was issued
		// for the number, which the refusal test relies on.
		synchronized (server) {
			JsonObject row = server.store().find("sms_codes", "mobile", mobile);
			return row == null ? null : row.get("code").getAsString();
		}
	}

	private void register(String mobile, String code, String password, String password2) {
		type(R.id.edt_user_name, mobile);
		type(R.id.edt_code, code);
		type(R.id.edt_user_pw, password);
		type(R.id.edt_next_pw, password2);
		activity.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void newNumberRegistersWithTheIssuedCodeAndIsLoggedIn() throws Exception {
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode("13900000009");
		// Once a code is issued, the code button is disabled, so this screen can't ask again.
		assertFalse(activity.findViewById(R.id.reg_code).isEnabled());
		register("13900000009", code, "abc123", "abc123");
		// A finishing screen is the sign that the registration reply was handled; the store and
		// shared preferences are read only after it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		JsonObject member = server.store().find("members", "mobile", "13900000009");
		assertEquals("abc123", member.get("password").getAsString());
		assertTrue(AppUtils.getBooleanSharedPreferences(activity, "isLogin", false));
		assertEquals(member.get("id").getAsString(), AppUtils.getStringSharedPreferences(activity, "id", ""));
		assertEquals("13900000009", AppUtils.getStringSharedPreferences(activity, "mobile", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serverRefusesAWrongCodeAndARegisteredNumber() throws Exception {
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode("13900000009");
		// Changes only the first digit, so the result always differs from the issued code: 482913
		// becomes 182913, and 123456 becomes 223456.
		String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
		register("13900000009", wrong, "abc123", "abc123");
		waitForToast();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertNull(server.store().find("members", "mobile", "13900000009"));

		ShadowToast.reset();
		// A fresh screen, because the first one's code button was disabled by its request.
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// 13800000001 is already a member with stored password abc123, and the refused
		// registration must leave that row as it was.
		code = requestCode("13800000001");
		register("13800000001", code, "new123", "new123");
		waitForToast();
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals("abc123", server.store().find("members", "mobile", "13800000001").get("password").getAsString());
		assertFalse(activity.isFinishing());
		assertFalse(AppUtils.getBooleanSharedPreferences(activity, "isLogin", false));
	}

	@Test
	public void screenChecksShowTheirTipAndSendNothing() throws Exception {
		activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Seven digits are refused on the screen, so no code row is made for this number.
		type(R.id.edt_user_name, "1390000");
		activity.findViewById(R.id.reg_code).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		// No code was asked for, so the button may be used again at once.
		assertTrue(activity.findViewById(R.id.reg_code).isEnabled());

		// Letters only, digits only and five characters each fail the same length-and-mix check.
		// The last pair passes that check but differs.
		register("13900000009", "123456", "abcdef", "abcdef");
		assertEquals("密码长度应为6-12位，数字英文结合", ShadowToast.getTextOfLatestToast());
		register("13900000009", "123456", "123456789", "123456789");
		assertEquals("密码长度应为6-12位，数字英文结合", ShadowToast.getTextOfLatestToast());
		register("13900000009", "123456", "abc12", "abc12");
		assertEquals("密码长度应为6-12位，数字英文结合", ShadowToast.getTextOfLatestToast());
		register("13900000009", "123456", "abc123", "abc124");
		assertEquals("2次输入的密码不相同 ", ShadowToast.getTextOfLatestToast());
		// A request would have brought the server's refusal as a later toast.
		Thread.sleep(300);
		// With a condition that is already true, waitFor idles the main looper once and returns,
		// delivering any toast a late reply would post.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertEquals("2次输入的密码不相同 ", ShadowToast.getTextOfLatestToast());
		assertNull(smsCode("1390000"));
	}
}
