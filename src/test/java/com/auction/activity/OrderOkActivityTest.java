/*
 * Tests the checkout page as member 1. The page is opened from the Unpaid tab's first row, which
 * is lot 301's order. Addresses are seeded into the store's addresses table, and coupons come back
 * from MoneyCutActivity as an activity result that the test forwards by hand. The count of shown
 * dialogs serves as a gauge of how many requests the page has made. After each submit the stored
 * order and used_coupons table are checked for what was or was not sent.
 */
package com.auction.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.auction.activity.fragment.NotUserFragment;
import com.auction.activity.fragment.OrderingFragment;
import com.auction.activity.fragment.UsedFragment;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderOkActivityTest extends OrderScreens {

	@Before
	public void signIn() throws Exception {
		// Sets member 1 before each test, so the seeded addresses and the stored orders and
		// coupons are this member's.
		logIn("1");
	}

	/**
	 * Each address row is member 1's. An isDefault of "1" marks the one the page shows: with 501
	 * at "0" and 502 at "1", the page shows 张三.
	 */
	private static void address(String id, String name, String isDefault) {
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("member_id", "1");
		row.addProperty("name", name);
		row.addProperty("mobile", "13900000000");
		row.addProperty("address", "杭州市西湖区文三路1号");
		row.addProperty("is_default", isDefault);
		server.store().table("addresses").add(row);
	}

	/** The pay page of the newest unpaid order (lot 301's), opened from the Unpaid tab. */
	private OrderOkActivity payPage() throws Exception {
		final OrderOkActivity pay = openPayPage();
		// The lot's name being set marks the page's load as answered.
		waitFor(() -> text(pay, R.id.tv_zp_name).length() > 0);
		return pay;
	}

	/** The same page, before its load is answered. */
	private OrderOkActivity openPayPage() throws Exception {
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		final OrderingFragment unpaid = fragment(orders, OrderingFragment.class);
		// The Unpaid tab holds the two stored orders, with 301 at row 0.
		waitFor(() -> count(unpaid) == 2);
		row(unpaid, 0).findViewById(R.id.btn_pay).performClick();
		return next(orders, OrderOkActivity.class);
	}

	/** Picks the first unused coupon on the coupon screen the pay page opens, and returns it there. */
	private void pickCoupon(OrderOkActivity pay) throws Exception {
		pay.findViewById(R.id.favorable).performClick();
		ShadowActivity.IntentForResult forResult = shadowOf(pay).getNextStartedActivityForResult();
		// startActivityForResult is also recorded as a plain start. Draining it here keeps later
		// peekNextStartedActivity checks limited to what the submit starts.
		shadowOf(pay).getNextStartedActivity();
		MoneyCutActivity coupons = Robolectric.buildActivity(MoneyCutActivity.class, forResult.intent).setup().get();
		final NotUserFragment unused = fragment(coupons, NotUserFragment.class);
		waitFor(() -> count(unused) > 0);
		ListView list = listView(unused);
		// A tap on the first unused coupon must finish the coupon screen. Its result code and
		// intent are then handed to the pay page, as the system would on return.
		list.performItemClick(row(unused, 0), 0, 0);
		assertTrue(coupons.isFinishing());
		shadowOf(pay).receiveResult(forResult.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
	}

	/** Taps the pay button and waits until the submit (the third request of the page) is answered. */
	private void submit(OrderOkActivity pay, final int dialogsBefore) throws Exception {
		pay.findViewById(R.id.btn_pay_ok).performClick();
		waitFor(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			// The submit is counted as answered once two more dialogs than before have been shown
			// and the newest is dismissed.
			return shown.size() == dialogsBefore + 2 && !shown.get(shown.size() - 1).isShowing();
		});
	}

	@Test
	public void aCouponAndTheDefaultAddressGoWithTheSubmittedOrderToThePaymentPage() throws Exception {
		address("501", "李四", "0");
		address("502", "张三", "1");
		OrderOkActivity pay = payPage();
		assertEquals("隶书《曹全碑》节临", text(pay, R.id.tv_zp_name));
		assertEquals("张三", text(pay, R.id.tv_name));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_address).getVisibility());
		// 1500.0 minus the 100 coupon gives ¥1400.0 on the page. The store keeps "1400" and the
		// payment page reads ¥1400.
		assertEquals("¥1500.0", text(pay, R.id.tv_moneys));

		pickCoupon(pay);
		assertEquals("(100)", text(pay, R.id.tv_quan_price));
		assertEquals("¥1400.0", text(pay, R.id.tv_moneys));

		((EditText) pay.findViewById(R.id.et_beizhu)).setText("木箱包装");
		pay.findViewById(R.id.btn_pay_ok).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		SucessOrderActivity payment = next(pay, SucessOrderActivity.class);
		String page = shadowOf((WebView) payment.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("应付金额：¥1400"));

		JsonObject order = server.store().find("orders", "product_id", "301");
		assertEquals("1400", order.get("pay_price").getAsString());
		assertEquals("100", order.get("coupon_price").getAsString());
		assertEquals("张三", order.get("name").getAsString());
		assertEquals("木箱包装", order.get("description").getAsString());
		// Status stays "1" after submit: the order waits for payment.
		assertEquals("1", order.get("status").getAsString());

		// The coupon is now among the used ones.
		MoneyCutActivity coupons = Robolectric.buildActivity(MoneyCutActivity.class).setup().get();
		final UsedFragment used = fragment(coupons, UsedFragment.class);
		final NotUserFragment unused = fragment(coupons, NotUserFragment.class);
		// Member 1 has two coupons, of 100 and 300; after the submit the 100 one is the single
		// used row.
		waitFor(() -> count(used) == 1 && count(unused) == 1);
		assertEquals("100元优惠券", text(row(used, 0), R.id.tv_left_title));
		assertEquals("已使用", text(row(used, 0), R.id.tv_use));
		assertEquals("300元优惠券", text(row(unused, 0), R.id.tv_left_title));
	}

	@Test
	public void withoutAnAddressThePageAsksForOneAndSubmitsNothing() throws Exception {
		OrderOkActivity pay = payPage();
		// With no address, the name row is hidden and pay only shows a toast.
		assertEquals(View.GONE, pay.findViewById(R.id.tv_name).getVisibility());
		pay.findViewById(R.id.btn_pay_ok).performClick();
		waitForToast();
		assertEquals("请先添加收货地址", ShadowToast.getTextOfLatestToast());

		// With an address that is not the default one, the page has none to send and asks for it.
		address("501", "李四", "0");
		// The dialog count is recorded before the second tap so the requests made from here on can
		// be counted at the end.
		int dialogs = ShadowDialog.getShownDialogs().size();
		pay.findViewById(R.id.btn_pay_ok).performClick();
		waitForToast("请编辑地址");
		// Back from the address screen, where it became the default, the page shows it.
		server.store().find("addresses", "id", "501").addProperty("is_default", "1");
		pay.findViewById(R.id.fl_edit).performClick();
		shadowOf(pay).getNextStartedActivity();
		// 1012 is the result code passed as if returning from the address screen.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1012, new Intent());
		waitFor(() -> "李四".equals(text(pay, R.id.tv_name)) && Screens.answered(pay));
		// The address list and the reload went out, and no submit.
		assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
		assertFalse(server.store().find("orders", "product_id", "301").has("pay_price"));
	}

	@Test
	public void untilTheOrderPageHasLoadedPayDoesNothingAndACouponWaitsForIt() throws Exception {
		address("502", "张三", "1");
		// With the page's load request down, the page waits for that request to finish without
		// order data. A pay tap then sends nothing, while a picked coupon is still shown.
		server.down("getOrderSubPage");
		OrderOkActivity pay = openPayPage();
		waitFor(() -> Screens.answered(pay));
		pay.findViewById(R.id.btn_pay_ok).performClick();
		pickCoupon(pay);
		assertEquals("(100)", text(pay, R.id.tv_quan_price));
		assertFalse(server.store().find("orders", "product_id", "301").has("pay_price"));
	}

	@Test
	public void aCouponAlreadyUsedOrOfAnotherMemberIsRefused() throws Exception {
		address("502", "张三", "1");
		OrderOkActivity pay = payPage();
		pickCoupon(pay);
		// Meanwhile the coupon went with another order.
		JsonObject used = new JsonObject();
		used.addProperty("coupon_id", "1-1");
		used.addProperty("member_id", "1");
		used.addProperty("order_id", "302");
		server.store().table("used_coupons").add(used);
		submit(pay, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(pay).peekNextStartedActivity());

		// A coupon of member 2 comes back from the coupon screen.
		pay.findViewById(R.id.favorable).performClick();
		Intent another = new Intent().putExtra("quanId", "2-2").putExtra("quanPrice", "300");
		shadowOf(pay).getNextStartedActivity();
		// 1011 is the code the coupon result comes back with; here it carries member 2's coupon
		// "2-2", which the submit must also refuse.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1011, another);
		submit(pay, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(pay).peekNextStartedActivity());

		assertFalse(server.store().find("orders", "product_id", "301").has("pay_price"));
		// The one row in used_coupons is the one the test added: neither refused submit recorded a
		// coupon.
		assertEquals(1, server.store().table("used_coupons").size());
	}

	@Test
	public void fromTheMeTabTheCouponScreenListsTheCouponsAndATapReturnsNothing() throws Exception {
		// Opened without the pay page's intent, the coupon screen lists member 1's two unused
		// coupons, and a tap does not finish it.
		MoneyCutActivity coupons = Robolectric.buildActivity(MoneyCutActivity.class).setup().get();
		final NotUserFragment unused = fragment(coupons, NotUserFragment.class);
		final UsedFragment used = fragment(coupons, UsedFragment.class);
		waitFor(() -> count(unused) == 2 && count(used) == 0);
		View row = row(unused, 0);
		assertEquals("¥100", text(row, R.id.tv_how_much));
		assertEquals("马上使用", text(row, R.id.tv_use));
		assertTrue(text(row, R.id.tv_time_show).contains("至"));
		listView(unused).performItemClick(row, 0, 0);
		assertFalse(coupons.isFinishing());
	}
}
