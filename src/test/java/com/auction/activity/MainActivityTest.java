/*
 * Exercises MainActivity's home against the test server that HomeTabTest sets up: rows put into or
 * cleared from the server's news, lots and banners tables before start() shape what the home
 * request returns. Tests then read the sale list, banner pager, news ticker and countdown, and tap
 * rows, the ticker, search and categories to check the screen each starts. Tab tests switch
 * between the sale, fore-sale and Me tabs, check that each tab keeps a single fragment and that
 * go-top scrolls the tab shown, and the last test shows the tab staying usable after an empty or
 * failing home.
 */
package com.auction.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.auction.activity.fragment.ForeSaleFragment;
import com.auction.activity.fragment.MeFragment;
import com.auction.activity.fragment.SaleFragment;
import com.auction.activity.view.XScrollView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends HomeTabTest {

	@Test
	public void theSaleTabListsTheLiveLotsAndBannersAndALotOpensItsLiveScreen() throws Exception {
		JsonObject news = new JsonObject();
		news.addProperty("id", "77");
		news.addProperty("title", "春季书画专场本周开拍");
		// Inserted at index 0 so it is the first item the ticker shows, the one a touch on the
		// ticker opens.
		server.store().table("news").add(0, news);
		MainActivity activity = start();
		ListView list = waitForList(activity, null);
		assertEquals(Arrays.asList("油画《湖畔晨光》", "行草《兰亭序》节临", "山水《秋山图》"), titles(list));
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_banner)).getAdapter().getCount());
		ViewFlipper ticker = (ViewFlipper) activity.findViewById(R.id.vf_flipper);
		assertEquals("春季书画专场本周开拍", ((TextView) ticker.getChildAt(0).findViewById(R.id.view_title)).getText().toString());
		String countdown = ((TextView) activity.findViewById(R.id.tv_next_time)).getText().toString();
		assertCountsDown("距下场开拍", 1440, countdown);
		// Advancing the main looper's clock by two seconds has to change the countdown text,
		// showing that it ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotEquals(countdown, ((TextView) activity.findViewById(R.id.tv_next_time)).getText().toString());

		touch(ticker);
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(FindDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("77", article.getStringExtra("id"));
		assertEquals("春季书画专场本周开拍", article.getStringExtra("title"));

		// Row 1 is lot 101, which opens the live screen with its id as "cat_id".
		Intent intent = tap(activity, list, 1);
		assertEquals(ShuFaWoMoneyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("cat_id"));

		activity.findViewById(R.id.search_info).performClick();
		assertEquals(Search2Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		GridView categories = (GridView) activity.findViewById(R.id.gview);
		// The first category cell opens the work list for category "8".
		categories.performItemClick(categories.getChildAt(0), 0, 0);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WorkListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("8", intent.getStringExtra("cat_id"));
	}

	@Test
	public void aLotOfEachStatusOpensItsScreen() throws Exception {
		MainActivity activity = start();
		waitForList(activity, null);
		Set<String> seen = new HashSet<String>();
		// Each of the three lots has its own date; picking it fills the list with that date's
		// rows, and the screens they open gather in seen until every key of SCREENS has been
		// reached.
		for (String lot : new String[] { "301", "101", "201" }) {
			assertEachRowOpensItsScreen(activity, pickDate(activity, dateOf(lot)), seen);
		}
		assertEquals(SCREENS.keySet(), seen);
	}

	@Test
	public void theTabsSwitchAndGoTopScrollsTheTabShown() throws Exception {
		MainActivity activity = start();
		ListView sale = waitForList(activity, null);
		activity.findViewById(R.id.rl_fore_sale).performClick();
		ListView foreSale = waitForList(activity, sale.getAdapter());
		assertEquals(Arrays.asList("楷书《心经》", "花鸟《墨竹》", "油画《雪原》"), titles(foreSale));
		assertFalse(sale.isShown());

		View scroll = scrollOf(foreSale);
		// From scrollY 300, a down at y 400 followed by moves to 300 and 250 drags the finger up
		// by 150 pixels, which must bring up the go-top button.
		scroll.scrollTo(0, 300);
		for (int y : new int[] { 400, 300, 250 }) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		View goTop = activity.findViewById(R.id.iv_go_top);
		assertTrue(goTop.isShown());
		assertTrue(scroll.getScrollY() > 0);
		// Go-top returns the scroll to 0 and hides itself again.
		goTop.performClick();
		assertEquals(0, scroll.getScrollY());
		assertFalse(goTop.isShown());

		// The find tab starts its own activity instead of switching fragments.
		activity.findViewById(R.id.rl_find).performClick();
		assertEquals(FindActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.rl_sale).performClick();
		assertEquals(3, waitForList(activity, foreSale.getAdapter()).getAdapter().getCount());
		assertFalse(foreSale.isShown());

		activity.findViewById(R.id.rl_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// On the Me tab no list is found, and the visible fragment is the MeFragment.
		assertNull(list(activity));
		assertTrue(shown(activity) instanceof MeFragment);

		// Each tab keeps its one fragment, however often it is tapped.
		for (int tab : new int[] { R.id.rl_sale, R.id.rl_sale, R.id.rl_me, R.id.rl_fore_sale, R.id.rl_fore_sale }) {
			activity.findViewById(tab).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(foreSale.isShown());
		// Counts fragments of the three tab classes; exactly one each means the repeated and
		// alternating taps reused the existing fragments.
		int tabs = 0;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof SaleFragment || fragment instanceof ForeSaleFragment || fragment instanceof MeFragment) {
				tabs++;
			}
		}
		assertEquals(3, tabs);
	}

	/**
	 * Returns the first visible fragment, skipping null entries, or null when none is visible.
	 */
	private static Fragment shown(MainActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}

	@Test
	public void aPushAlertShowsADialog() throws Exception {
		MainActivity activity = start();
		// Only the alert extra is set; MainActivity's receiver shows that text as the message of
		// an alert dialog.
		activity.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
				.putExtra(JPushInterface.EXTRA_ALERT, "您提醒的拍品即将开拍"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您提醒的拍品即将开拍", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void anEmptyOrFailedHomeLeavesTheTabUsable() throws Exception {
		// With no lots, banners or news the home still loads: an empty list and pager, and a touch
		// on the empty ticker starts nothing.
		server.store().table("lots").clear();
		server.store().table("banners").clear();
		server.store().table("news").clear();
		MainActivity activity = start();
		ListView list = waitForList(activity, null);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_banner)).getAdapter().getCount());
		touch(activity.findViewById(R.id.vf_flipper));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A lot row the server can't read makes getHome fail (HTTP 500).
		server.store().table("lots").add(new JsonObject());
		// A fresh start with the unreadable row toasts 访问失败, and the ticker again starts nothing
		// when touched.
		activity = start();
		waitForToast("访问失败");
		touch(activity.findViewById(R.id.vf_flipper));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The date picker waits for the home, which brings the dates it may show.
		activity.findViewById(R.id.date_choice).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		// A reload that fails too ends its pull.
		final XScrollView scroll = scrollOf(list(activity));
		pullDown(scroll);
		assertTrue(refreshing(scroll));
		// refreshing is checked right after the pull, so this wait proves that the failed reload
		// clears it.
		waitFor(() -> !refreshing(scroll));
	}
}
