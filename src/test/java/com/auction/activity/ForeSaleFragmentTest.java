/*
 * Checks the Fore-sale tab of MainActivity against the test server, using HomeTabTest's helpers
 * for the list, the date picker, the countdowns and row taps. foreSale starts the activity and
 * waits for the first tab's list. It then taps the Fore-sale tab and waits for an adapter other
 * than that first one, so each test starts from the preview lots. The tests cover the countdowns
 * and a date's lots, paging past ten lots from the footer, a failed load, an empty date, and the
 * screen opened for each auction status.
 */
package com.auction.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.entity.Product;
import com.auction.activity.view.XScrollView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForeSaleFragmentTest extends HomeTabTest {

	private MainActivity foreSale() throws Exception {
		MainActivity activity = start();
		ListView sale = waitForList(activity, null);
		activity.findViewById(R.id.rl_fore_sale).performClick();
		// Passing the first tab's adapter makes the wait end only when the Fore-sale reply has
		// replaced it, not on the list already shown.
		waitForList(activity, sale.getAdapter());
		return activity;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theTabListsThePreviewLotsAndADateShowsItsLots() throws Exception {
		MainActivity activity = foreSale();
		ListView list = list(activity);
		assertEquals(Arrays.asList("楷书《心经》", "花鸟《墨竹》", "油画《雪原》"), titles(list));
		// 2880 minutes is 2 days, so assertCountsDown accepts any text from 距开始1天23时59分1秒 up to
		// 距开始2天0时0分0秒.
		assertCountsDown("距开始", 2880, text(list.getChildAt(2), R.id.sale_end_of_time));
		View page = (View) list.getParent();
		assertCountsDown("距下场开拍", 1440, text(page, R.id.tv_next_time));

		list = pickDate(activity, dateOf("201"));
		assertEquals(Arrays.asList("楷书《心经》", "花鸟《墨竹》"), titles(list));
		// A preview lot counts down to its start, not its end.
		assertCountsDown("距开始", 1440, text(list.getChildAt(0), R.id.sale_end_of_time));
		Intent intent = tap(activity, list, 1);
		assertEquals(ShuFaDetialActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("202", intent.getStringExtra("cat_id"));
	}

	@Test
	public void aDateOfMoreThanAPageLoadsTheRestFromTheFooter() throws Exception {
		// Eleven copies of lot 203, with ids 900 to 910, give its date 12 lots, more than the 10
		// the first page holds.
		for (int i = 0; i < 11; i++) {
			JsonObject lot = server.store().find("lots", "id", "203").deepCopy();
			lot.addProperty("id", String.valueOf(900 + i));
			server.store().table("lots").add(lot);
		}
		MainActivity activity = foreSale();
		ListView list = pickDate(activity, dateOf("203"));
		assertEquals(10, list.getAdapter().getCount());
		XScrollView scroll = scrollOf(list);
		assertEquals(View.VISIBLE, scroll.mFooterView.getVisibility());
		scroll.mFooterView.performClick();
		list = waitForList(activity, list.getAdapter());
		assertEquals(12, list.getAdapter().getCount());
		// Past the last page a load-more adds nothing, and each lot is listed once.
		scroll.mFooterView.performClick();
		list = waitForList(activity, list.getAdapter());
		// Collecting the ids into a set shows, by its size of 12 for 12 rows, that no lot was
		// appended twice.
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((Product) list.getAdapter().getItem(i)).getId());
		}
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(12, ids.size());
		// A load-more that fails ends its footer's loading, with a message.
		server.down("getHomeProductList");
		scroll.mFooterView.performClick();
		final View hint = scroll.mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		waitFor(() -> "访问失败".equals(ShadowToast.getTextOfLatestToast()) && hint.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFailedListEndsItsPullAndThePickerWaitsForIt() throws Exception {
		MainActivity activity = start();
		waitForList(activity, null);
		// Taking getYupaiList down makes the tab's first load fail, and the picker tapped after it
		// must open no DatePickerDialog.
		server.down("getYupaiList");
		activity.findViewById(R.id.rl_fore_sale).performClick();
		waitForToast("访问失败");
		ListView list = list(activity);
		((View) list.getParent()).findViewById(R.id.date_choice).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		final XScrollView scroll = scrollOf(list);
		// The pull-down puts the header into its loading text at once, and the wait shows the
		// failing reply ends it.
		pullDown(scroll);
		assertTrue(refreshing(scroll));
		waitFor(() -> !refreshing(scroll));
	}

	@Test
	public void aDateWithNoLotsEmptiesTheList() throws Exception {
		MainActivity activity = foreSale();
		String date = dateOf("203");
		// Every lot beginning on lot 203's date is removed from the server before that date is
		// picked.
		for (Iterator<JsonObject> it = server.store().table("lots").iterator(); it.hasNext();) {
			if (dateOf(it.next().get("id").getAsString()).equals(date)) {
				it.remove();
			}
		}
		ListView list = pickDate(activity, date);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(Collections.emptyList(), titles(list));
	}

	@Test
	public void aLotOfEachStatusOpensItsScreen() throws Exception {
		MainActivity activity = foreSale();
		Set<String> seen = new HashSet<String>();
		assertEachRowOpensItsScreen(activity, list(activity), seen);
		// The day of lots 201 and 202, once they are live and once they have ended.
		server.store().advance(1500);
		assertEachRowOpensItsScreen(activity, pickDate(activity, dateOf("201")), seen);
		server.store().advance(200);
		assertEachRowOpensItsScreen(activity, pickDate(activity, dateOf("201")), seen);
		// seen gathers statuses from all three lists and must equal the three keys of SCREENS, so
		// each status was tapped at least once.
		assertEquals(SCREENS.keySet(), seen);
	}
}
