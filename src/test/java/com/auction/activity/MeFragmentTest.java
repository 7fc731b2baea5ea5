/*
 * Tests the Me page, a MeFragment hosted alone in a plain FragmentActivity, against the test
 * server. A logged-in test first signs in through LoginActivity, then shows the page and waits for
 * both profile loads before reading name, number, order count, VIP mark, stored email, avatar and
 * background, and before checking the screen each entry opens. Other tests cover the logged-out
 * page, logging out, and a stored login for a member the server doesn't know. host and page are
 * replaced on each showPage, so a test that shows the page twice reads the second one.
 */
package com.auction.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.fragment.MeFragment;
import com.auction.activity.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeFragmentTest extends ServerTest {

	private FragmentActivity host;
	private View page;

	/** The Me page in a plain host activity, as MainActivity shows it. */
	private void showPage() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MeFragment fragment = new MeFragment();
		// commitNow runs the transaction at once, so the fragment's view exists when getView is
		// read on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		page = fragment.getView();
	}

	/** Logs in through the login screen, which stores the login state. */
	static void logIn(String mobile, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_user_name)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_user_pw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// Waits until the login screen is finishing, so the stored login state is in place before
		// the caller shows the page.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	private void waitForProfile() throws Exception {
		waitFor(new Callable<Boolean>() {
			// Both conditions are needed: the logout link marks the logged-in state, and two
			// answers to host mean both profile loads are done, so no answer is still pending when
			// the test reads the page.
			public Boolean call() {
				// The page loads the profile twice as it opens (on its view's creation and on resume).
				return page.findViewById(R.id.tv_loginout).getVisibility() == View.VISIBLE && Screens.answered(host, 2);
			}
		});
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** Taps the view and returns the screen it started. */
	private String opens(int id) {
		page.findViewById(id).performClick();
		// Throws if the tap started no activity, since getNextStartedActivity then gives null.
		return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void memberPageShowsTheServersDataAndOpensEachEntry() throws Exception {
		logIn("13800000001", "abc123");
		showPage();
		waitForProfile();
		assertEquals("墨香", text(R.id.tv_username));
		assertEquals("13800000001", text(R.id.tv_number));
		// Member 1 is the top bidder of the two ended lots 301 and 302.
		assertEquals("2", text(R.id.tv_me_order_count));
		assertEquals(View.VISIBLE, page.findViewById(R.id.iv_vip).getVisibility());
		// Loading the profile also stores the member's email in shared preferences.
		assertEquals("moxiang@example.com", AppUtils.getStringSharedPreferences(host, "email", ""));
		// The avatar shown is the picture of the member's headimgurl.
		final String avatar = "http://" + server.host() + "/files/img/avatar.png";
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done once the avatar URL is in the image loader's memory cache and the image
				// view holds a bitmap drawable.
				List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(avatar, ImageLoader.getInstance().getMemoryCache());
				Drawable shown = ((ImageView) page.findViewById(R.id.iv_mine)).getDrawable();
				return !loaded.isEmpty() && shown instanceof BitmapDrawable;
			}
		});
		// The background image is fetched from the server and drawn behind the header.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.findViewById(R.id.rl_bg).getBackground() instanceof BitmapDrawable;
			}
		});

		// Logged in, each entry opens its own screen rather than the login screen.
		assertEquals(PersonalDataActivity.class.getName(), opens(R.id.iv_mine));
		assertEquals(MyOrderActivity.class.getName(), opens(R.id.my_order));
		assertEquals(MyMemberProductActivity.class.getName(), opens(R.id.rl_wsc));
		assertEquals(MyMemberArtistActivity.class.getName(), opens(R.id.rl_wdgz));
		assertEquals(MyDYPPActivity.class.getName(), opens(R.id.rl_wddy));
		assertEquals(MoneyCutActivity.class.getName(), opens(R.id.rl_yhj));
		assertEquals(ContactActivity.class.getName(), opens(R.id.rl_lxkf));
	}

	@Test
	public void loggedOutEveryEntryLeadsToTheLoginScreen() throws Exception {
		showPage();
		// Logged out, the logout link and the order count stay hidden, and each of the seven
		// entries starts LoginActivity.
		assertEquals(View.GONE, page.findViewById(R.id.tv_loginout).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.tv_me_order_count).getVisibility());
		for (int id : new int[] { R.id.iv_mine, R.id.my_order, R.id.rl_wsc, R.id.rl_wdgz, R.id.rl_wddy, R.id.rl_yhj, R.id.rl_lxkf }) {
			assertEquals(LoginActivity.class.getName(), opens(id));
		}
	}

	@Test
	public void logOutClearsTheLoginStateAndThePageShowsLoggedOut() throws Exception {
		logIn("13800000001", "abc123");
		showPage();
		waitForProfile();
		// Logging out starts LoginActivity with "tc" as its "tc" extra, finishes the host, and
		// clears isLogin and the stored id.
		page.findViewById(R.id.tv_loginout).performClick();
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("tc", login.getStringExtra("tc"));
		assertTrue(host.isFinishing());
		assertFalse(AppUtils.getBooleanSharedPreferences(host, "isLogin", false));
		assertEquals("", AppUtils.getStringSharedPreferences(host, "id", ""));

		// A fresh page after logout shows the login prompt and sends the avatar tap to the login
		// screen.
		showPage();
		assertEquals("登录/注册", text(R.id.tv_username));
		assertEquals(View.GONE, page.findViewById(R.id.tv_loginout).getVisibility());
		assertEquals(LoginActivity.class.getName(), opens(R.id.iv_mine));
	}

	@Test
	public void unknownMemberGetsTheServersRefusal() throws Exception {
		// A login stored for a member the server no longer knows.
		AppUtils.setBooleanSharedPreferences(RuntimeEnvironment.getApplication(), "isLogin", true);
		AppUtils.setStringSharedPreferences(RuntimeEnvironment.getApplication(), "id", "999");
		showPage();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Two toasts, one for each of the page's two profile loads; after both, the page
				// still shows logged out and no email has been stored.
				return ShadowToast.shownToastCount() == 2;
			}
		});
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.tv_loginout).getVisibility());
		assertNull(AppUtils.getStringSharedPreferences(host, "email", null));
	}
}
