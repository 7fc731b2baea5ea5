package com.auction.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.entity.Product;
import com.auction.activity.view.XScrollView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the Sale and Fore-sale tab tests share: the lot list, the date picker, a row tap. */
public abstract class HomeTabTest extends ServerTest {

	/** The detail screen of each auction status: preview, live, ended. */
	protected static final Map<String, String> SCREENS = new HashMap<String, String>();
	static {
		SCREENS.put("1", ShuFaDetialActivity.class.getName());
		SCREENS.put("2", ShuFaWoMoneyActivity.class.getName());
		SCREENS.put("3", ShuFaDetialEndActivity.class.getName());
	}

	protected MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The lot list of the tab shown (the one fragment view that is shown). */
	protected static ListView list(MainActivity activity) {
		List<View> found = new ArrayList<View>();
		collect(activity.findViewById(R.id.content_layout), R.id.listview, found);
		for (View v : found) {
			if (v.isShown()) {
				return (ListView) v;
			}
		}
		return null;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), id, found);
			}
		}
	}

	/** Waits for the tab's list to hold a reply (an adapter set after the call). */
	protected static ListView waitForList(final MainActivity activity, final Object before) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = list(activity);
				return list != null && list.getAdapter() != null && list.getAdapter() != before;
			}
		});
		return list(activity);
	}

	/** The tab's scroll view (fg_index), around the list. */
	protected static XScrollView scrollOf(ListView list) {
		return (XScrollView) list.getParent().getParent().getParent().getParent();
	}

	/** Drags the tab's page down from its top and lets go: a reload. */
	protected static void pullDown(XScrollView scroll) {
		scroll.scrollTo(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		Screens.drag(scroll, 1);
	}

	/** True while the page's pull-down header says it is reloading. */
	protected static boolean refreshing(XScrollView scroll) {
		return "正在加载...".equals(((TextView) scroll.findViewById(R.id.xlistview_header_hint_textview)).getText().toString());
	}

	/** The title shown in each row of the list. */
	protected static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.sale_name)).getText().toString());
		}
		return titles;
	}

	/** Picks the date ("yyyy-MM-dd") in the tab's date picker and waits for that date's lots. */
	protected static ListView pickDate(MainActivity activity, String date) throws Exception {
		ListView list = list(activity);
		Object before = list.getAdapter();
		((View) list.getParent()).findViewById(R.id.date_choice).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1,
				Integer.parseInt(date.substring(8, 10)));
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		return waitForList(activity, before);
	}

	/** The date ("yyyy-MM-dd") the catalogue's lot begins on. */
	protected static String dateOf(String lot) {
		return server.store().time(server.store().find("lots", "id", lot).get("begin").getAsLong()).substring(0, 10);
	}

	/** Checks the countdown shows the prefix and that many minutes, less the seconds since the server's start. */
	protected static void assertCountsDown(String prefix, long minutes, String text) {
		for (long s = minutes * 60; s > minutes * 60 - 60; s--) {
			if (text.equals(prefix + s / 86400 + "天" + s % 86400 / 3600 + "时" + s % 3600 / 60 + "分" + s % 60 + "秒")) {
				return;
			}
		}
		fail(text);
	}

	protected static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/** Taps each row, checks it opens the screen of its status with the lot, adds the statuses to seen. */
	protected static void assertEachRowOpensItsScreen(MainActivity activity, ListView list, Set<String> seen) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Product product = (Product) list.getAdapter().getItem(i);
			Intent intent = tap(activity, list, i);
			assertEquals(SCREENS.get(product.getAuction_status()), intent.getComponent().getClassName());
			assertEquals(product.getId(), intent.getStringExtra("cat_id"));
			seen.add(product.getAuction_status());
		}
	}

	/** Taps the row and gives the screen it started. */
	protected static Intent tap(MainActivity activity, ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}
}
