/*
 * Tests LoginActivity against the test server. login fills the mobile and password fields and
 * clicks the login button. Each test then checks the toast, whether the activity finishes, and the
 * login values kept in shared preferences through AppUtils.
 */
package com.auction.activity;

import android.widget.EditText;

import com.auction.activity.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ServerTest {

	private LoginActivity login(String mobile, String password) {
		final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.edt_user_name)).setText(mobile);
		((EditText) activity.findViewById(R.id.edt_user_pw)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void knownMemberLogsInAndTheLoginStateIsStored() throws Exception {
		final LoginActivity activity = login("13800000001", "abc123");
		// Waiting on isFinishing lets the reply be handled before the stored values are read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		assertTrue(AppUtils.getBooleanSharedPreferences(activity, "isLogin", false));
		assertEquals("1", AppUtils.getStringSharedPreferences(activity, "id", ""));
		assertEquals("墨香", AppUtils.getStringSharedPreferences(activity, "nickname", ""));
		assertEquals("13800000001", AppUtils.getStringSharedPreferences(activity, "mobile", ""));
		assertEquals("moxiang@example.com", AppUtils.getStringSharedPreferences(activity, "email", ""));
		// The avatar is expected as an absolute URL on the test server's host.
		assertEquals("http://" + server.host() + "/files/img/avatar.png",
				AppUtils.getStringSharedPreferences(activity, "headUrl", ""));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		final LoginActivity activity = login("13800000001", "wrong1");
		waitForToast();
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login must leave the screen open and the login flag false.
		assertFalse(activity.isFinishing());
		assertFalse(AppUtils.getBooleanSharedPreferences(activity, "isLogin", false));
	}

	@Test
	public void malformedNumberOrEmptyPasswordShowsTheTipAndSendsNothing() throws Exception {
		LoginActivity activity = login("12345", "abc123");
		// These tips are read straight after the click with no wait, since the input is refused
		// before anything is sent.
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		activity = login("13800000001", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A request would have brought the server's refusal as a later toast.
		Thread.sleep(300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		// The tip still being the latest toast shows that no server reply arrived after it.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.getBooleanSharedPreferences(activity, "isLogin", false));
	}
}
