/*
 * Checks the My Orders screen against the test server's store while signed in as member 1. Each
 * test seeds orders or bids, moves the store clock in minutes with advance, and opens
 * MyOrderActivity. It then polls with waitFor until each tab fragment's list holds the expected
 * count before reading rows through the OrderScreens helpers. The tests then follow the screens
 * the rows start: pay page, order detail and logistics. The counts include two unpaid orders the
 * store already holds, for lots 301 and 302. So the All tab reaches 3 after one won lot, and 7
 * after five seeded orders.
 */
package com.auction.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.auction.activity.entity.OrderList;
import com.auction.activity.fragment.AllOrderFragment;
import com.auction.activity.fragment.Evaluateragment;
import com.auction.activity.fragment.OrderedFragment;
import com.auction.activity.fragment.OrderingFragment;
import com.auction.activity.view.XListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderActivityTest extends OrderScreens {

	@Before
	public void signIn() {
		// Runs before each test, so every row seeded with member_id "1" belongs to the signed-in
		// member; only the last test switches to member 2 midway.
		logIn("1");
	}

	/**
	 * setup() creates, starts and resumes the screen, but the tabs load over the network, so
	 * callers still wait on counts before reading rows.
	 */
	private MyOrderActivity open() {
		return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	/**
	 * Reads the status of the bound item, not the row's text; the tests pair "1" with the Unpaid
	 * tab, "2" with Paid, "3" with the review tab and "0" with a cancelled row.
	 */
	private static String status(Fragment list, int position) {
		return ((OrderList) rows(list).getItem(position)).getStatus();
	}

	@Test
	public void aWonLotIsAnUnpaidOrderInAllAndUnpaidWithItsCountdownAndOpensItsPayPage() throws Exception {
		// The bid is stamped at the store's current time, and the clock then moves 181 minutes;
		// the test expects lot 101 at 1100 to appear as an unpaid order at position 0. The tabs
		// hold 3 rows: the won lot plus the two unpaid orders already stored.
		bid("101", "1100");
		server.store().advance(181);
		final MyOrderActivity activity = open();
		final AllOrderFragment all = fragment(activity, AllOrderFragment.class);
		final OrderingFragment unpaid = fragment(activity, OrderingFragment.class);
		waitFor(() -> count(all) == 3 && count(unpaid) == 3);

		for (Fragment list : new Fragment[] { all, unpaid }) {
			View row = row(list, 0);
			assertEquals("行草《兰亭序》节临", text(row, R.id.tv_order_name));
			assertEquals("王一川", text(row, R.id.tv_order_author));
			assertEquals("¥1100", text(row, R.id.tv_order_money));
			assertEquals("待付款", text(row, R.id.iv_nr));
			assertEquals("去支付", text(row, R.id.btn_pay));
			// The pay countdown starts at three days, which matches the 3 * 24 * 60 minute limit
			// used in the cancellation test.
			assertTrue(text(row, R.id.tv_order_auto), text(row, R.id.tv_order_auto).startsWith("剩余3天"));
		}
		// The countdown of the row on screen runs.
		ListView lv = listView(all);
		// Reads a row view attached to the list rather than one built by row(). Only a change
		// after idling the main looper for two seconds shows that a timer keeps updating that row.
		String before = text(lv.getChildAt(1), R.id.tv_order_auto);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNotEquals(before, text(lv.getChildAt(1), R.id.tv_order_auto));

		// next() fails unless the last started screen is OrderOkActivity, and it builds that
		// screen from the same intent.
		row(unpaid, 0).findViewById(R.id.btn_pay).performClick();
		final OrderOkActivity pay = next(activity, OrderOkActivity.class);
		waitFor(() -> text(pay, R.id.tv_zp_name).length() > 0);
		assertEquals("行草《兰亭序》节临", text(pay, R.id.tv_zp_name));
		assertEquals("¥1100", text(pay, R.id.tv_money));
	}

	@Test
	public void eachTabListsTheOrdersOfItsState() throws Exception {
		order("201", "0");
		order("202", "1");
		order("203", "2");
		order("303", "3");
		order("103", "4");
		final MyOrderActivity activity = open();
		final AllOrderFragment all = fragment(activity, AllOrderFragment.class);
		final OrderedFragment paid = fragment(activity, OrderedFragment.class);
		final OrderingFragment unpaid = fragment(activity, OrderingFragment.class);
		final Evaluateragment review = fragment(activity, Evaluateragment.class);
		// 7 = five seeded orders + the two stored ones. Unpaid 3 = lot 202 plus 301 and 302.
		// Statuses "0" and "4" only show in All, so the seven rows carry five distinct states.
		waitFor(() -> count(all) == 7 && count(paid) == 1 && count(unpaid) == 3 && count(review) == 1);

		assertEquals("2", status(paid, 0));
		assertEquals("订单详情", text(row(paid, 0), R.id.btn_gz));
		for (int i = 0; i < 3; i++) {
			assertEquals("1", status(unpaid, i));
		}
		assertEquals("3", status(review, 0));
		assertEquals("去评价", text(row(review, 0), R.id.btn_pay));
		Set<String> states = new HashSet<String>();
		for (int i = 0; i < 7; i++) {
			states.add(status(all, i));
		}
		assertEquals(5, states.size());
	}

	@Test
	public void anUnpaidOrderPastItsTimeToPayIsCancelled() throws Exception {
		// Lot 301 ended 1440 minutes ago and 302 1500: three days after 302's end, 301 has an hour left.
		server.store().advance(3 * 24 * 60 - 1500 + 30);
		// The clock moves 4320 - 1500 + 30 = 2850 minutes. Lot 302's order is then 4350 minutes
		// old, 30 past the limit. Lot 301's is 4290, still inside it.
		final MyOrderActivity activity = open();
		final AllOrderFragment all = fragment(activity, AllOrderFragment.class);
		final OrderingFragment unpaid = fragment(activity, OrderingFragment.class);
		waitFor(() -> count(all) == 2 && count(unpaid) == 1);
		// Position 1 is 302, so the list puts 301 first, and only 302 is turned into a cancelled
		// row.
		assertEquals("302", ((OrderList) rows(all).getItem(1)).getProduct_id());
		assertEquals("0", status(all, 1));
		assertEquals("已取消", text(row(all, 1), R.id.btn_gz));
	}

	@Test
	public void theUnpaidTabLoadsItsSecondPageAfterTheFirst() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Twelve added unpaid orders plus the two stored ones make 14: a first page of 10 and
			// a second of 4.
			order("202", "1");
		}
		final MyOrderActivity activity = open();
		final OrderingFragment unpaid = fragment(activity, OrderingFragment.class);
		waitFor(() -> count(unpaid) == 10);
		// The list's footer asks for more.
		XListView lv = (XListView) listView(unpaid);
		// The adapter on the list wraps the rows with header and footer, so its last position is
		// the footer; clicking that view asks for the next page.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitFor(() -> count(unpaid) == 14);
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 14; i++) {
			ids.add(((OrderList) rows(unpaid).getItem(i)).getId());
		}
		// A set of 14 distinct ids shows that the second page appended new orders instead of
		// repeating first-page ones.
		assertEquals(14, ids.size());
	}

	@Test
	public void afterASwipeGoTopScrollsTheListShown() throws Exception {
		for (int i = 0; i < 12; i++) {
			order("202", "1");
		}
		MyOrderActivity activity = open();
		final OrderingFragment unpaid = fragment(activity, OrderingFragment.class);
		waitFor(() -> count(unpaid) == 10);
		// A swipe to the Unpaid page, down its list.
		((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
		ListView lv = listView(unpaid);
		lv.setSelection(8);
		// Idling lets the selection take effect before the first visible position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, lv.getFirstVisiblePosition());
		activity.findViewById(R.id.iv_go_top).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getFirstVisiblePosition());
	}

	@Test
	public void aPaidOrderShowsItsDetailAndLogisticsTimelineUntilSignedForThenAwaitsReview() throws Exception {
		final MyOrderActivity activity = open();
		final OrderedFragment paid = fragment(activity, OrderedFragment.class);
		final Evaluateragment review = fragment(activity, Evaluateragment.class);
		// Waiting for an empty paid tab lets the first load finish, so the refresh below is not
		// overtaken by it.
		waitFor(() -> count(paid) == 0);
		// Submitted with an address, then paid (the billing service can't be had: the test marks it).
		JsonObject order = server.store().find("orders", "product_id", "301");
		order.addProperty("name", "张三");
		order.addProperty("mobile", "13900000000");
		order.addProperty("address", "杭州市西湖区");
		order.addProperty("description", "木箱包装");
		order.addProperty("pay_price", "1500");
		order.addProperty("status", "2");
		paid.onRefresh();
		waitFor(() -> count(paid) == 1);
		// An hour on, the logistics timeline shows three steps; two days later it shows five and
		// reads as signed for.
		server.store().advance(61);

		row(paid, 0).findViewById(R.id.btn_gz).performClick();
		final OrderdetailActivity detail = next(activity, OrderdetailActivity.class);
		waitFor(() -> text(detail, R.id.tv_autor_titile).length() > 0);
		assertEquals("隶书《曹全碑》节临", text(detail, R.id.tv_autor_titile));
		assertEquals("张三", text(detail, R.id.tv_express_name));
		assertEquals("木箱包装", text(detail, R.id.tv_remarks));
		assertEquals("¥1500", text(detail, R.id.tv_moneys));
		assertEquals("顺丰速运", text(detail, R.id.tv_express));
		String mailNo = text(detail, R.id.tv_express_number);
		assertTrue(mailNo, mailNo.startsWith("SF"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_chakanwuliu).getVisibility());

		detail.findViewById(R.id.btn_chakanwuliu).performClick();
		// The intent is peeked before next() consumes it, so the same logistics screen can be
		// built again after the clock moves.
		Intent toLogistics = shadowOf(detail).peekNextStartedActivity();
		final LogisticsActivity shipped = next(detail, LogisticsActivity.class);
		final ListView timeline = (ListView) shipped.findViewById(R.id.lv_list);
		waitFor(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 3);
		assertEquals("正常", text(shipped, R.id.tv_wl_zt));
		assertEquals(mailNo, text(shipped, R.id.tv_ydh));
		assertEquals("卖家已发货，顺丰速运已揽件", text(timeline.getAdapter().getView(1, null, timeline), R.id.title));

		// Two days on, it has been signed for and waits for review.
		server.store().advance(2 * 24 * 60);
		final LogisticsActivity signed = Robolectric.buildActivity(LogisticsActivity.class, toLogistics).setup().get();
		final ListView steps = (ListView) signed.findViewById(R.id.lv_list);
		waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 5);
		assertEquals("已签收", text(signed, R.id.tv_wl_zt));
		assertEquals("快件已签收", text(steps.getAdapter().getView(1, null, steps), R.id.title));
		// Once signed for, the order appears in the review tab after a refresh.
		review.onRefresh();
		waitFor(() -> count(review) == 1);
	}

	@Test
	public void anOrderOfAnotherMemberIsRefused() throws Exception {
		// The order belongs to member 1 and the detail and logistics screens are opened as member
		// 2; both must come back empty.
		JsonObject order = order("203", "2");
		logIn("2");
		String id = order.get("id").getAsString();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderdetailActivity.class);
		final OrderdetailActivity detail = Robolectric.buildActivity(OrderdetailActivity.class,
				intent.putExtra("id", id).putExtra("status", "2")).setup().get();
		// The load's dialog being dismissed marks the answer as arrived; only then is the empty
		// title meaningful.
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && !d.isShowing();
		});
		assertEquals("", text(detail, R.id.tv_autor_titile));

		intent = new Intent(RuntimeEnvironment.getApplication(), LogisticsActivity.class);
		Robolectric.buildActivity(LogisticsActivity.class, intent.putExtra("id", id)).setup();
		waitForToast();
		assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
	}
}
