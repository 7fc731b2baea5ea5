/*
 * Robolectric tests of bidding on a live lot, reusing LotDetailTest's helpers for logging in,
 * opening lot screens and reading text. A bid takes three steps: bid taps a bid button and waits
 * for a new confirm popup, and price reads the offer it shows. confirmAndWait or
 * confirmAndWaitForToast then presses its confirm button and waits either for the bid count on
 * screen or for a toast. The tests switch the logged-in member between steps to play two members
 * against one lot, then check both screens and the server's bids and reminders tables.
 */
package com.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.auction.activity.entity.Record;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.auction.activity.LotDetailTest.clickAndWait;
import static com.auction.activity.LotDetailTest.logIn;
import static com.auction.activity.LotDetailTest.open;
import static com.auction.activity.LotDetailTest.rows;
import static com.auction.activity.LotDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BiddingTest extends ServerTest {

	/** Taps the bid button and waits for the confirm popup with the server's price. */
	static PopupWindow bid(Activity activity, int button) throws Exception {
		// The popup shown before the tap is kept, so an older popup still showing cannot end the
		// wait.
		final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		activity.findViewById(button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return pop != null && pop != before && pop.isShowing();
			}
		});
		// Read again after the wait, which only ended once this is a new, showing popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String price(PopupWindow pop) {
		return ((TextView) pop.getContentView().findViewById(R.id.tv_money)).getText().toString();
	}

	static void confirmAndWait(PopupWindow pop, final Activity activity, final String count) throws Exception {
		pop.getContentView().findViewById(R.id.btn_cok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// count is the expected text of the bid-count view, e.g. "1" after the first bid;
				// a null text simply keeps the wait going.
				return count.equals(text(activity, R.id.tv_ccjn));
			}
		});
	}

	static void confirmAndWaitForToast(PopupWindow pop) throws Exception {
		// Reset first, so waitForToast waits for the toast this confirm produces and not an
		// earlier one.
		ShadowToast.reset();
		pop.getContentView().findViewById(R.id.btn_cok).performClick();
		waitForToast();
	}

	@Test
	public void twoMembersBidInTurnAndEachSeesTheOthersBidOnTop() throws Exception {
		logIn("1");
		ShuFaWoMoneyActivity first = open(ShuFaWoMoneyActivity.class, "101");
		// With no bids yet the leading-bid section is hidden.
		assertEquals(View.GONE, first.findViewById(R.id.ll_cj).getVisibility());
		PopupWindow pop = bid(first, R.id.tv_shufa);
		// The first offer on lot 101 with no bids is ¥1100.
		assertEquals("¥1100", price(pop));
		confirmAndWait(pop, first, "1");
		assertEquals("¥1100", text(first, R.id.tv_money));
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll_cj).getVisibility());
		assertEquals("墨香", text(first, R.id.tv_hm));
		assertEquals("¥1100", text(first, R.id.tv_max_money));
		assertEquals("出价记录(1)", text(first, R.id.tv_all));

		logIn("2");
		ShuFaWoMoneyActivity second = open(ShuFaWoMoneyActivity.class, "101");
		assertEquals("墨香", text(second, R.id.tv_hm));
		second.findViewById(R.id.iv_add).performClick();
		// One tap on the plus control sets the step to 200.0, so the next offer is 1100 + 200 =
		// 1300.
		assertEquals("200.0", text(second, R.id.tv_moneys));
		pop = bid(second, R.id.tv_shufa);
		assertEquals("¥1300", price(pop));
		confirmAndWait(pop, second, "2");
		assertEquals("¥1300", text(second, R.id.tv_money));
		assertEquals("听松", text(second, R.id.tv_hm));
		assertEquals("¥1300", text(second, R.id.tv_max_money));
		// Once outbid, the first member's nickname and ¥1100 move to the second-place fields.
		assertEquals("墨香", text(second, R.id.tv_chy));
		assertEquals("¥1100", text(second, R.id.tv_money_cy));
		assertEquals("出价记录(2)", text(second, R.id.tv_all));

		// The first member pulls to refresh and opens the records.
		logIn("1");
		// onRefresh is called directly instead of a pull gesture; the wait ends when the top
		// bidder shown has changed.
		first.onRefresh();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "听松".equals(text(first, R.id.tv_hm));
			}
		});
		assertEquals("¥1300", text(first, R.id.tv_money));
		first.findViewById(R.id.ll_cj).performClick();
		Intent records = shadowOf(first).getNextStartedActivity();
		final RecordMoneyActivity log = Robolectric.buildActivity(RecordMoneyActivity.class, records).setup().get();
		final ListView list = (ListView) log.findViewById(R.id.lv_record);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals("出价次数(2)", text(log, R.id.tv_record));
		// Records come newest first: index 0 is the 1300 bid and index 1 the 1100 bid.
		assertEquals("听松", ((Record) list.getAdapter().getItem(0)).getNickname());
		assertEquals("1300", ((Record) list.getAdapter().getItem(0)).getPrice());
		assertEquals("墨香", ((Record) list.getAdapter().getItem(1)).getNickname());
		assertEquals("1100", ((Record) list.getAdapter().getItem(1)).getPrice());
	}

	@Test
	public void aBidAtAPriceAnotherMemberHasBeatenIsRefusedWithTheServersMessage() throws Exception {
		logIn("1");
		ShuFaWoMoneyActivity first = open(ShuFaWoMoneyActivity.class, "101");
		// The popup is opened before the second member bids, so it still offers the price the
		// other member then takes.
		PopupWindow late = bid(first, R.id.tv_shufa);
		logIn("2");
		ShuFaWoMoneyActivity second = open(ShuFaWoMoneyActivity.class, "101");
		confirmAndWait(bid(second, R.id.tv_shufa), second, "1");

		logIn("1");
		// Confirming the stale popup is refused; the server's message names the current price 1100
		// and a minimum of 1200.
		confirmAndWaitForToast(late);
		assertEquals("出价已被超过，当前价¥1100，最低出价¥1200", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store().findAll("bids", "product_id", "101").size());
		// Only the second member's bid was stored.
		assertEquals("2", server.store().findAll("bids", "product_id", "101").get(0).get("member_id").getAsString());
	}

	@Test
	public void aLotThatIsNoLongerLiveTakesNoBid() throws Exception {
		logIn("1");
		ShuFaWoMoneyActivity live = open(ShuFaWoMoneyActivity.class, "101");
		PopupWindow pop = bid(live, R.id.tv_shufa);
		// Advances the store's clock by 200 while the popup is open, so by confirm time the lot is
		// no longer live.
		server.store().advance(200);
		confirmAndWaitForToast(pop);
		assertEquals("拍品不在拍卖中", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		live.findViewById(R.id.tv_shufa).performClick();
		waitForToast();
		assertEquals("拍品不在拍卖中", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().findAll("bids", "product_id", "101").size());
	}

	@Test
	public void loggedOutABidLeadsToLoginAndTheRecordsScreensBidIsRefused() throws Exception {
		// Not logged in, so the tap starts the login screen instead of opening a popup.
		ShuFaWoMoneyActivity live = open(ShuFaWoMoneyActivity.class, "101");
		live.findViewById(R.id.tv_shufa).performClick();
		Intent toLogin = shadowOf(live).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login Intent carries the lot id and this screen's name.
		assertEquals("101", toLogin.getStringExtra("id"));
		assertEquals("ShuFaWoMoneyActivity", toLogin.getStringExtra("activityname"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		// The records screen is opened directly with the lot id and a money extra; its popup shows
		// the offer with one decimal place.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordMoneyActivity.class)
				.putExtra("cat_id", "101").putExtra("tv_money", "100");
		RecordMoneyActivity records = Robolectric.buildActivity(RecordMoneyActivity.class, intent).setup().get();
		PopupWindow pop = bid(records, R.id.tv_chujia);
		assertEquals("¥1100.0", price(pop));
		confirmAndWaitForToast(pop);
		// Logged out, the confirm ends with a log-in toast and no bid is stored.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().findAll("bids", "product_id", "101").size());
	}

	@Test
	public void theEndReminderIsSetAndCancelledApartFromTheStartReminder() throws Exception {
		logIn("1");
		ShuFaDetialActivity preview = open(ShuFaDetialActivity.class, "201");
		// Sets the start reminder on the preview screen of lot 201; the label then changes to the
		// cancel text.
		clickAndWait(preview, R.id.ll_kptx, R.id.tv_kptx_my, "取消提醒");

		// Advancing the clock by 1441 makes lot 201 live, so its live screen offers the end
		// reminder.
		server.store().advance(1441);
		ShuFaWoMoneyActivity live = open(ShuFaWoMoneyActivity.class, "201");
		assertEquals("结束提醒", text(live, R.id.tv_kptx_my));
		clickAndWait(live, R.id.ll_jstx, R.id.tv_kptx_my, "取消提醒");
		// Two reminder rows for this member and lot: the start reminder from before, and the new
		// end reminder at index 1.
		assertEquals(2, rows("reminders", "1", "product_id", "201"));
		assertEquals("end", server.store().table("reminders").get(1).get("type").getAsString());
		// Cancelling the end reminder removes only that row; the start reminder remains at index
		// 0.
		clickAndWait(live, R.id.ll_jstx, R.id.tv_kptx_my, "结束提醒");
		assertEquals(1, rows("reminders", "1", "product_id", "201"));
		assertEquals("start", server.store().table("reminders").get(0).get("type").getAsString());
	}
}
