/*
 * Tests the password reset flow against the stub server. askCode asks UpdatePasswordActivity for
 * an SMS code, and the code is read from the server's store through RegisterActivityTest.smsCode.
 * The next button has the code checked and starts SetPasswordActivity, which saves the new
 * password and opens the login screen. Passwords are read straight from the store, so each test
 * shows whether the server's row changed.
 */
package com.auction.activity;

import android.content.Intent;
import android.widget.EditText;

import com.auction.activity.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdatePasswordActivityTest extends ServerTest {

	private static void type(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private UpdatePasswordActivity askCode(String mobile) throws Exception {
		// Returns the screen with its code issued; the code itself can only be read from the
		// store.
		final UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(activity, R.id.edt_user_name, mobile);
		activity.findViewById(R.id.cdc_update).performClick();
		// The button counts down once the server has issued the code.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !activity.findViewById(R.id.cdc_update).isEnabled();
			}
		});
		return activity;
	}

	private static String password(String mobile) {
		synchronized (server) {
			// Holds the server's monitor, as smsCode does. Throws NullPointerException if no
			// member has the number, because find then returns null.
			return server.store().find("members", "mobile", mobile).get("password").getAsString();
		}
	}

	private static void setPassword(SetPasswordActivity activity, String password, String password2) {
		type(activity, R.id.edt_user_pw, password);
		type(activity, R.id.edt_next_pw, password2);
		activity.findViewById(R.id.btn_update_ok).performClick();
	}

	@Test
	public void passwordIsResetWithTheCodeAndTheNewOneLogsIn() throws Exception {
		final UpdatePasswordActivity update = askCode("13800000001");
		type(update, R.id.edt_code, RegisterActivityTest.smsCode("13800000001"));
		update.findViewById(R.id.btn_set_next).performClick();
		// A one-slot array lets the anonymous Callable hand back the intent.
		// getNextStartedActivity removes the intent from the queue, so it can't be fetched again
		// after the wait.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(update).getNextStartedActivity();
				return next[0] != null;
			}
		});
		assertEquals(SetPasswordActivity.class.getName(), next[0].getComponent().getClassName());

		// Built from the started intent, so the screen gets whatever the update screen put in it.
		final SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
		setPassword(set, "new456", "new456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return set.isFinishing();
			}
		});
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());

		// A new login with the new password: isLogin being set proves the server now holds new456.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edt_user_name, "13800000001");
		type(login, R.id.edt_user_pw, "new456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(AppUtils.getBooleanSharedPreferences(login, "isLogin", false));
	}

	@Test
	public void wrongCodeOrUnverifiedNumberLeavesThePasswordAlone() throws Exception {
		UpdatePasswordActivity update = askCode("13800000001");
		String code = RegisterActivityTest.smsCode("13800000001");
		// Flips the first digit, for example 123456 to 223456, so the code is always wrong.
		type(update, R.id.edt_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
		update.findViewById(R.id.btn_set_next).performClick();
		waitForToast();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		// Null means the refused code started no screen.
		assertNull(shadowOf(update).getNextStartedActivity());

		// The new password is taken only after the code was checked.
		final SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent().putExtra("moblie", "13800000002")).setup().get();
		// The screen is opened directly for 13800000002 under the extra key moblie, with no code
		// ever checked for that number.
		setPassword(set, "new456", "new456");
		// Gives the server time to answer, then one looper pass delivers any reply before the
		// checks.
		Thread.sleep(300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertFalse(set.isFinishing());
		// The stored password for 13800000002 is still the one it had before.
		assertEquals("xyz789", password("13800000002"));
	}

	@Test
	public void screenChecksShowTheirTipAndSendNothing() throws Exception {
		UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		type(update, R.id.edt_user_name, "1380000");
		update.findViewById(R.id.cdc_update).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());

		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class,
				new Intent().putExtra("moblie", "13800000001")).setup().get();
		// Seven letters and no digit: refused on the screen.
		setPassword(set, "abcdefg", "abcdefg");
		assertEquals("密码长度应为6-12位，数字英文结合", ShadowToast.getTextOfLatestToast());
		setPassword(set, "abc123", "abc124");
		// This screen's mismatch tip differs from the registration screen's.
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		// No code was issued for the seven-digit number, and the password is still abc123.
		assertNull(RegisterActivityTest.smsCode("1380000"));
		assertEquals("abc123", password("13800000001"));
	}
}
