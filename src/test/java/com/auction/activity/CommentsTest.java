/*
 * Robolectric tests of a lot's communication list and an order's review list, and of the screens
 * that add to them. Rows are either seeded straight into the server's store by seed and order, or
 * added through AddPLActivity and AddMJPLActivity. waitForRows waits until Screens.items reads the
 * expected count of JPWorker entries from a list. Paging is driven with Screens.pullUp and
 * Screens.pullDown on the PullToRefreshListView. Failures are forced with server.down, and the
 * rows are seeded again after server.reset.
 */
package com.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.auction.activity.entity.JPWorker;
import com.auction.activity.entity.OrderList;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommentsTest extends ServerTest {

	/**
	 * Waits until the screen's request has been answered, whatever the answer.
	 */
	private static void waitForAnswer(final Activity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.answered(screen);
			}
		});
	}

	private static <T extends Activity> T open(Class<T> screen, String lot) {
		// Puts the lot id in the "id" extra before setup, so the screen's first load is for that
		// lot.
		return Robolectric.buildActivity(screen, new Intent().putExtra("id", lot)).setup().get();
	}

	private static void waitForRows(final PullToRefreshListView list, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The == check waits for an exact count, so a list that loaded more rows than
				// expected never meets it.
				return Screens.items(list, JPWorker.class).size() == rows;
			}
		});
	}

	private static List<String> contents(PullToRefreshListView list) {
		List<String> contents = new ArrayList<String>();
		for (JPWorker w : Screens.items(list, JPWorker.class)) {
			contents.add(w.getContent());
		}
		return contents;
	}

	/**
	 * Seeds n rows for the lot, all by member 2, with contents numbered from 1. Row i gets time(i
	 * - 100), so row 1 is oldest and row n newest, e.g. n = 25 gives offsets -99 to -75.
	 */
	private static void seed(String table, String lot, int n) {
		for (int i = 1; i <= n; i++) {
			JsonObject row = new JsonObject();
			row.addProperty("id", server.store().newId());
			row.addProperty("product_id", lot);
			row.addProperty("member_id", "2");
			row.addProperty("content", "第" + i + "条");
			row.addProperty("addtime", server.store().time(i - 100));
			server.store().table(table).add(row);
		}
	}

	/**
	 * One order, id 900, for member 1 and lot 301 at price 1500, in the given status; "3" is the
	 * status the review is accepted in.
	 */
	private static JsonObject order(String status) {
		JsonObject order = new JsonObject();
		order.addProperty("id", "900");
		order.addProperty("member_id", "1");
		order.addProperty("product_id", "301");
		order.addProperty("price", "1500");
		order.addProperty("status", status);
		order.addProperty("addtime", server.store().time(-1440));
		server.store().table("orders").add(order);
		return order;
	}

	private static AddMJPLActivity review(String content) {
		// The screen takes a serialized OrderList under "orderlist"; only the ids and the status
		// are filled in.
		OrderList order = new Gson().fromJson("{\"id\":\"900\",\"order_id\":\"900\",\"product_id\":\"301\",\"status\":\"3\"}",
				OrderList.class);
		Bundle extras = new Bundle();
		extras.putSerializable("orderlist", order);
		AddMJPLActivity add = Robolectric.buildActivity(AddMJPLActivity.class, new Intent().putExtras(extras)).setup().get();
		((EditText) add.findViewById(R.id.edt_content)).setText(content);
		// Submits at once; callers wait for the outcome themselves.
		add.findViewById(R.id.rl_add).performClick();
		return add;
	}

	@Test
	public void memberPostsACommunicationAndSeesItInTheLotsList() throws Exception {
		// Logs in through the login screen first, so the list's tap goes to the add screen instead
		// of the login screen.
		Screens.logIn(new Intent(), "13800000001", "abc123");
		WorkJlListActivity list = open(WorkJlListActivity.class, "101");
		waitForAnswer(list);
		list.findViewById(R.id.rl_jl).performClick();
		// Started for a result, which the test later hands back to the list.
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AddPLActivity.class.getName(), next.intent.getComponent().getClassName());

		final AddPLActivity add = Robolectric.buildActivity(AddPLActivity.class, next.intent).setup().get();
		// The add screen shows the logged-in member's nickname.
		assertEquals("墨香", ((TextView) add.findViewById(R.id.tv_names)).getText().toString());
		((EditText) add.findViewById(R.id.edt_content)).setText("这幅字的落款是哪一年？");
		add.findViewById(R.id.rl_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// Result code 2 is the code passed back to the list below.
		assertEquals(2, shadowOf(add).getResultCode());

		// Delivers the add screen's result to the list, after which the list shows the new entry.
		shadowOf(list).receiveResult(next.intent, 2, null);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		waitForRows(rows, 1);
		JPWorker row = Screens.items(rows, JPWorker.class).get(0);
		// The avatar URL is built from the test server's host and a path under /files/img.
		assertEquals("http://" + server.host() + "/files/img/avatar.png", row.getHeadimgurl());
		// The member's own entry is drawn on the right, with the time it was posted.
		assertNotNull(list.findViewById(R.id.civ_tx));
		// findViewById returns the first match, here the only row.
		assertEquals("这幅字的落款是哪一年？", ((TextView) list.findViewById(R.id.tv_contents)).getText().toString());
		assertEquals(server.store().table("communications").get(0).get("addtime").getAsString(),
				((TextView) list.findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void reviewFromAnOrderShowsInTheLotsCommentsAndMovesTheOrderOn() throws Exception {
		JsonObject order = order("3");
		Screens.logIn(new Intent(), "13800000001", "abc123");
		final AddMJPLActivity add = review("品相很好，装裱精致");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// Like the add screen, the review screen finishes with result code 2.
		assertEquals(2, shadowOf(add).getResultCode());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// A successful review moves the order from status 3 to 4 in the store.
		assertEquals("4", order.get("status").getAsString());

		WorkPlListActivity list = open(WorkPlListActivity.class, "301");
		waitForRows((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list), 1);
		assertEquals("墨香", ((TextView) list.findViewById(R.id.name)).getText().toString());
		assertEquals("品相很好，装裱精致", ((TextView) list.findViewById(R.id.tv_contentes)).getText().toString());
		assertEquals(server.store().table("comments").get(0).get("addtime").getAsString(),
				((TextView) list.findViewById(R.id.time)).getText().toString());
		// With one comment on the lot, the number field reads 1.
		assertEquals("1", ((TextView) list.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void emptyTextAndAnOrderNotAwaitingReviewAreRefused() throws Exception {
		JsonObject order = order("3");
		Screens.logIn(new Intent(), "13800000001", "abc123");
		AddPLActivity add = open(AddPLActivity.class, "101");
		((EditText) add.findViewById(R.id.edt_content)).setText("   ");
		add.findViewById(R.id.rl_add).performClick();
		waitForAnswer(add);
		assertFalse(add.isFinishing());
		assertTrue(server.store().table("communications").isEmpty());

		AddMJPLActivity review = review("");
		waitForToast("内容不能为空");
		assertFalse(review.isFinishing());
		// Status 2 is not accepted for review, so the second attempt is refused and the status
		// stays 2.
		order.addProperty("status", "2");
		review = review("好");
		waitForToast("该订单不能评价");
		assertFalse(review.isFinishing());
		assertEquals("2", order.get("status").getAsString());
		assertTrue(server.store().table("comments").isEmpty());
	}

	@Test
	public void loggedOutMemberIsAskedToLogInAndComesBackToTheLot() throws Exception {
		// Not logged in, so the tap opens the login screen, which is told this screen's name.
		WorkJlListActivity list = open(WorkJlListActivity.class, "101");
		waitForAnswer(list);
		list.findViewById(R.id.rl_jl).performClick();
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("WorkJlListActivity", login.getStringExtra("activityname"));

		// After logging in, the login screen starts the list again for lot 101.
		Intent back = shadowOf(Screens.logIn(login, "13800000002", "xyz789")).getNextStartedActivity();
		assertEquals(WorkJlListActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("101", back.getStringExtra("id"));
	}

	@Test
	public void communicationsPageOlderEntriesOnTopInTimeOrder() throws Exception {
		// 25 rows in pages of 10: the first page holds entries 16 to 25, the next adds 6 to 15 and
		// the last adds 1 to 5, each above the newer ones, so the list stays oldest first.
		seed("communications", "101", 25);
		WorkJlListActivity list = open(WorkJlListActivity.class, "101");
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		waitForRows(rows, 10);
		assertEquals(range(16, 25), contents(rows));
		Screens.pullUp(rows);
		waitForRows(rows, 20);
		assertEquals(range(6, 25), contents(rows));
		Screens.pullUp(rows);
		waitForRows(rows, 25);
		assertEquals(range(1, 25), contents(rows));
		// Pulling down starts again from the newest page, and paging goes on from there.
		Screens.pullDown(rows);
		// The pull down drops the older pages and shows the newest 10 again.
		waitForRows(rows, 10);
		assertEquals(range(16, 25), contents(rows));
		Screens.pullUp(rows);
		waitForRows(rows, 20);
		assertEquals(range(6, 25), contents(rows));
	}

	@Test
	public void commentsPageNewestFirst() throws Exception {
		// 12 comments in two pages, 10 then 2; the whole list runs newest first, from entry 12
		// down to 1.
		seed("comments", "301", 12);
		WorkPlListActivity list = open(WorkPlListActivity.class, "301");
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.pull_refresh_list);
		waitForRows(rows, 10);
		Screens.pullUp(rows);
		waitForRows(rows, 12);
		List<String> expected = range(1, 12);
		Collections.reverse(expected);
		assertEquals(expected, contents(rows));
	}

	@Test
	public void aFailedPullTellsSoAndTheNextPullLoads() throws Exception {
		seed("communications", "101", 12);
		seed("comments", "301", 12);
		PullToRefreshListView communications = (PullToRefreshListView) open(WorkJlListActivity.class, "101")
				.findViewById(R.id.pull_refresh_list);
		PullToRefreshListView comments = (PullToRefreshListView) open(WorkPlListActivity.class, "301")
				.findViewById(R.id.pull_refresh_list);
		waitForRows(communications, 10);
		waitForRows(comments, 10);
		// Both list endpoints fail from here until the reset below.
		server.down("getCommunicationList");
		server.down("getCommentList");
		Screens.pullUp(communications);
		Screens.pullUp(comments);
		// One failure toast from each list; waiting for a count of 2 covers both.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == 2;
			}
		});
		assertEquals("访问失败", ShadowToast.getTextOfLatestToast());

		// The rows are seeded again after the reset, and the next pull loads the remaining 2 of
		// 12, so a failed page does not stop paging.
		server.reset();
		seed("communications", "101", 12);
		seed("comments", "301", 12);
		Screens.pullUp(communications);
		Screens.pullUp(comments);
		waitForRows(communications, 12);
		waitForRows(comments, 12);
	}

	/**
	 * Expected contents from entry from to entry to, both included, oldest first.
	 */
	private static List<String> range(int from, int to) {
		List<String> texts = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			texts.add("第" + i + "条");
		}
		return texts;
	}
}
