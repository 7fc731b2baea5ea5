/*
 * Tests the member's own lists: reminders (MyDYPPActivity), collected lots
 * (MyMemberProductActivity) and followed artists (MyMemberArtistActivity). Each test writes rows
 * for member "1" into the server's reminders, collections or follows tables, logs in, builds the
 * screen and waits with shown for the ids it lists; tap finds a visible row by its holder's id and
 * returns the activity it starts. Rows are then removed or added, and a pull down or up must
 * reload or page the list, or toast a failure while the server's ops are down.
 */
package com.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.auction.activity.adapter.ArtistsAdapter;
import com.auction.activity.adapter.WorkGridAdapter;
import com.auction.activity.entity.Author;
import com.auction.activity.entity.WorkProduct;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberListsTest extends ServerTest {

	/** What the member set on the lot detail screens: a row of reminders, collections or follows. */
	private static void set(String table, String key, String value, String type) {
		// Every row belongs to member "1"; type is left out when null, as the collection and
		// follow rows here pass none.
		JsonObject row = new JsonObject();
		row.addProperty("member_id", "1");
		row.addProperty(key, value);
		if (type != null) {
			row.addProperty("type", type);
		}
		server.store().table(table).add(row);
	}

	private static void remove(String table, String key, String value) {
		// Removes every row whose key matches, going through the iterator so the table can shrink
		// while it is walked.
		for (Iterator<JsonObject> rows = server.store().table(table).iterator(); rows.hasNext();) {
			if (rows.next().get(key).getAsString().equals(value)) {
				rows.remove();
			}
		}
	}

	/**
	 * A screen has either a pull_refresh_work grid or a pull_refresh_list list; the grid is tried
	 * first.
	 */
	private static PullToRefreshBase<?> list(Activity screen) {
		View grid = screen.findViewById(R.id.pull_refresh_work);
		return (PullToRefreshBase<?>) (grid != null ? grid : screen.findViewById(R.id.pull_refresh_list));
	}

	/** The ids of the lots or artists the list shows, in order, once it shows that many and no pull is on. */
	private static List<String> shown(final Activity screen, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting on the count alone could read a list about to change; requiring an
				// answered request and no pull in progress means the ids read are the settled
				// ones.
				return Screens.answered(screen) && !WorkListActivityTest.refreshing(list(screen))
						&& ids(screen).size() == count;
			}
		});
		return ids(screen);
	}

	/**
	 * Lot ids come before artist ids; with a single kind in a list, the order is the list's own.
	 */
	private static List<String> ids(Activity screen) {
		List<String> ids = new ArrayList<String>();
		for (WorkProduct p : Screens.items(list(screen), WorkProduct.class)) {
			ids.add(p.getId());
		}
		for (Author a : Screens.items(list(screen), Author.class)) {
			ids.add(a.getId());
		}
		return ids;
	}

	/** Taps the row or cell of that lot or artist and gives the screen it starts. */
	private static Intent tap(Activity screen, String id) {
		// Only the children currently laid out are searched, so the row must be on screen; with no
		// match the test fails, naming the id.
		AbsListView view = (AbsListView) list(screen).getRefreshableView();
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			Object tag = child.getTag();
			if (tag instanceof WorkGridAdapter.FindHolder && id.equals(((WorkGridAdapter.FindHolder) tag).id)
					|| tag instanceof ArtistsAdapter.FindHolder && id.equals(((ArtistsAdapter.FindHolder) tag).id)) {
				view.performItemClick(child, view.getPositionForView(child), 0);
				return shadowOf(screen).getNextStartedActivity();
			}
		}
		throw new AssertionError("no row for " + id);
	}

	private static void assertOpens(Class<?> screen, String id, Intent intent, String key) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra(key));
	}

	@Test
	public void remindersShowTheirLotsOnceEachAndOpenThemByStatus() throws Exception {
		set("reminders", "product_id", "201", "start");
		set("reminders", "product_id", "101", "end");
		set("reminders", "product_id", "101", "start");
		Screens.logIn(new Intent(), "13800000001", "abc123");
		MyDYPPActivity screen = Robolectric.buildActivity(MyDYPPActivity.class).setup().get();
		assertEquals("我的订阅", ((TextView) screen.findViewById(R.id.tv_find_titile)).getText().toString());
		// Lot 101 has two reminders yet one row, listed before 201; 201 opens ShuFaDetialActivity
		// and 101 ShuFaWoMoneyActivity, each given its id as "cat_id".
		assertEquals(List.of("101", "201"), shown(screen, 2));
		assertOpens(ShuFaDetialActivity.class, "201", tap(screen, "201"), "cat_id");
		assertOpens(ShuFaWoMoneyActivity.class, "101", tap(screen, "101"), "cat_id");

		remove("reminders", "product_id", "201");
		// With 201's reminder dropped on the server, a pull down must reload the list to just 101.
		Screens.pullDown(list(screen));
		assertEquals(List.of("101"), shown(screen, 1));
	}

	@Test
	public void collectedLotsShowAndAnEndedOneOpensTheEndScreen() throws Exception {
		set("collections", "product_id", "301", null);
		set("collections", "product_id", "102", null);
		Screens.logIn(new Intent(), "13800000001", "abc123");
		MyMemberProductActivity screen = Robolectric.buildActivity(MyMemberProductActivity.class).setup().get();
		assertEquals(List.of("102", "301"), shown(screen, 2));
		// Lot 301 has ended, so its cell reads 已结束 and a tap opens the end screen.
		assertEquals("已结束", textOfCell(screen, "301"));
		assertOpens(ShuFaDetialEndActivity.class, "301", tap(screen, "301"), "cat_id");

		// An unsold lot takes the cell of the one no longer collected, and shows and opens as itself.
		remove("collections", "product_id", "102");
		// Lot 302's auction_status becomes "4", which its cell then shows as 流拍; the order 302,
		// 301 puts it in the place 102 had.
		server.store().find("lots", "id", "302").addProperty("auction_status", "4");
		set("collections", "product_id", "302", null);
		Screens.pullDown(list(screen));
		assertEquals(List.of("302", "301"), shown(screen, 2));
		assertEquals("流拍", textOfCell(screen, "302"));
		assertOpens(ShuFaDetialEndActivity.class, "302", tap(screen, "302"), "cat_id");
	}

	private static String textOfCell(Activity screen, String id) {
		AbsListView view = (AbsListView) list(screen).getRefreshableView();
		for (int i = 0; i < view.getChildCount(); i++) {
			WorkGridAdapter.FindHolder holder = (WorkGridAdapter.FindHolder) view.getChildAt(i).getTag();
			if (id.equals(holder.id)) {
				return holder.tv_work.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void followedArtistsShowAndOpenTheArtistPage() throws Exception {
		set("follows", "author_id", "2", null);
		set("follows", "author_id", "3", null);
		Screens.logIn(new Intent(), "13800000001", "abc123");
		MyMemberArtistActivity screen = Robolectric.buildActivity(MyMemberArtistActivity.class).setup().get();
		// Rows come back latest first: artist 3 was followed after 2 and is listed first.
		assertEquals(List.of("3", "2"), shown(screen, 2));
		assertEquals("赵明远", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
		assertOpens(AuthorActivity.class, "2", tap(screen, "2"), "id");

		remove("follows", "author_id", "3");
		Screens.pullDown(list(screen));
		assertEquals(List.of("2"), shown(screen, 1));
	}

	@Test
	public void collectionsPageByPullUp() throws Exception {
		// Twelve copies of lot 101 get the ids "90"+i, from 901 to 909 and then 9010 to 9012, and
		// each is collected.
		for (int i = 1; i <= 12; i++) {
			JsonObject lot = server.store().find("lots", "id", "101").deepCopy();
			lot.addProperty("id", "90" + i);
			server.store().table("lots").add(lot);
			set("collections", "product_id", "90" + i, null);
		}
		Screens.logIn(new Intent(), "13800000001", "abc123");
		MyMemberProductActivity screen = Robolectric.buildActivity(MyMemberProductActivity.class).setup().get();
		// The first page holds 10, latest first, so it runs from 9012 down to 903; a pull up
		// appends the last two, 902 and 901, at positions 10 and 11.
		assertEquals("9012", shown(screen, 10).get(0));
		Screens.pullUp(list(screen));
		assertEquals(List.of("902", "901"), shown(screen, 12).subList(10, 12));
	}

	@Test
	public void aFailedPullSaysSoAndTheNextPullReloads() throws Exception {
		set("reminders", "product_id", "201", "start");
		set("follows", "author_id", "2", null);
		set("collections", "product_id", "301", null);
		Screens.logIn(new Intent(), "13800000001", "abc123");
		Activity[] screens = { Robolectric.buildActivity(MyDYPPActivity.class).setup().get(),
				Robolectric.buildActivity(MyMemberArtistActivity.class).setup().get(),
				Robolectric.buildActivity(MyMemberProductActivity.class).setup().get() };
		for (Activity screen : screens) {
			shown(screen, 1);
		}
		// With all three list ops down, each pull down must add exactly one toast, 访问失败, counted
		// from just before that pull.
		server.down("getTiXingList");
		server.down("getFollowList");
		server.down("getCollectionList");
		for (Activity screen : screens) {
			final int toasts = ShadowToast.shownToastCount();
			Screens.pullDown(list(screen));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.shownToastCount() == toasts + 1;
				}
			});
			assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
		}

		// Back up, the server has one more of each.
		server.reset();
		set("reminders", "product_id", "201", "start");
		set("reminders", "product_id", "101", "end");
		set("follows", "author_id", "2", null);
		set("follows", "author_id", "3", null);
		set("collections", "product_id", "301", null);
		set("collections", "product_id", "102", null);
		// After the reset and the re-added rows, each screen's next pull down must show two rows,
		// so a failed pull leaves the screen able to reload.
		for (Activity screen : screens) {
			Screens.pullDown(list(screen));
			shown(screen, 2);
		}
	}

	@Test
	public void aMemberWhoSetNothingSeesEmptyLists() throws Exception {
		// Logged in as the second member, so the collection row set for member 1 must not show,
		// and all three screens settle at zero rows.
		Screens.logIn(new Intent(), "13800000002", "xyz789");
		set("collections", "product_id", "101", null);
		assertTrue(shown(Robolectric.buildActivity(MyDYPPActivity.class).setup().get(), 0).isEmpty());
		assertTrue(shown(Robolectric.buildActivity(MyMemberProductActivity.class).setup().get(), 0).isEmpty());
		assertTrue(shown(Robolectric.buildActivity(MyMemberArtistActivity.class).setup().get(), 0).isEmpty());
	}
}
