/*
 * Tests the category works screen and the screens around it (the category picker, an artist's page
 * and detail, and the filter screen) against the stub server. It also holds static helpers that
 * SearchTest uses. Tests open a screen with openCategory or Robolectric, then wait with titles or
 * Screens.answered until the server's reply is shown, and read cells through the adapters' view
 * holders. addLot and direct edits of server.store() change the data later replies are built from.
 * server.down makes a named request fail until server.reset(), which ServerTest also calls before
 * every test.
 */
package com.auction.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.adapter.ArtistsAdapter;
import com.auction.activity.adapter.WorkGridAdapter;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.huewu.pla.lib.MultiColumnListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkListActivityTest extends ServerTest {

	/** Opens a category's lists as the home grid does. */
	static WorkListActivity openCategory(String catId, String title) {
		// title becomes the heading in tv_find_titile, and cat_id picks which lots the screen asks
		// for.
		Intent intent = new Intent().putExtra("cat_id", catId).putExtra("title", title);
		return Robolectric.buildActivity(WorkListActivity.class, intent).setup().get();
	}

	/** The titles the works grid shows, once it shows the given number of cells. */
	static List<String> titles(final AbsListView grid, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly count cells. Asking for 15 after 10 therefore waits for the
				// next page, and 0 waits for an adapter that is set but empty. A count that is
				// never reached fails after the 30-second limit.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		});
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Each cell is made afresh with a null convertView and read through the
			// WorkGridAdapter.FindHolder in its tag.
			View cell = grid.getAdapter().getView(i, null, grid);
			titles.add(((WorkGridAdapter.FindHolder) cell.getTag()).tv_grid_title.getText().toString());
		}
		return titles;
	}

	static AbsListView works(Activity activity) {
		return ((PullToRefreshAdapterViewBase<?>) activity.findViewById(R.id.pull_refresh_work)).getRefreshableView();
	}

	/** Scrolls the list to its end and drags it up there, as a user asks for the next page. */
	static void pullUp(View wrapper, AbsListView list) {
		// Selecting the last item moves the grid to its end, and the idle lays it out there before
		// the drag starts.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Down at 400, a small move to 380, then 300 pixels upward to 100 and release, all at x
		// 100 on the wrapper.
		int[] ys = { 400, 380, 100, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			wrapper.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
		}
	}

	/** Picks a value in the works filter: the field's position, then the value's. */
	static void choose(Activity activity, int field, int value) {
		Spinner fields = (Spinner) activity.findViewById(R.id.sp_filed);
		// The field change is handled before the value is set.
		fields.setSelection(field);
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) activity.findViewById(R.id.sp_values)).setSelection(value);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void collect(View view, int id, List<TextView> found) {
		// Depth-first in child order, so found lists matches in layout order. A matching view that
		// is not a TextView would throw ClassCastException.
		if (view.getId() == id) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** A lot of category 8 (calligraphy), live, by artist 1. */
	static void addLot(String id, String size) {
		JsonObject lot = new JsonObject();
		lot.addProperty("id", id);
		// Category 8 and artist 1. Only size varies between calls; the rest is fixed.
		lot.addProperty("cat_id", "8");
		lot.addProperty("author_id", "1");
		lot.addProperty("size", size);
		lot.addProperty("material", "纸本");
		// Titles and serial numbers carry the id, so lots added in one test are told apart by
		// title.
		lot.addProperty("title", "书法" + id);
		lot.addProperty("sn", "SF" + id);
		lot.addProperty("price", "2000");
		lot.addProperty("price_add", "100");
		lot.addProperty("begin", -10);
		lot.addProperty("end", 600);
		lot.addProperty("thumb", "img/lot.png");
		// Added straight into the store's lots table, so requests made after this call see it.
		server.store().table("lots").add(lot);
	}

	@Test
	public void aCategoryShowsItsWorksAndThePickerSwitchesToAnother() throws Exception {
		final WorkListActivity activity = openCategory("8", "书法");
		// The heading shows the title extra as passed.
		assertEquals("书法", ((TextView) activity.findViewById(R.id.tv_find_titile)).getText().toString());
		// Live lots first, then the coming one, then the ended one.
		assertEquals(Arrays.asList("行草《兰亭序》节临", "楷书《心经》", "隶书《曹全碑》节临"), titles(works(activity), 3));
		final ImageView header = (ImageView) activity.findViewById(R.id.iv_top);
		// Waits for the header image too before the picker is opened.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return header.getDrawable() != null;
			}
		});

		activity.findViewById(R.id.tv_feilei).performClick();
		// Started for a result, so the category chosen there comes back through receiveResult
		// below.
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(FeiLeiActivity.class.getName(), picker.intent.getComponent().getClassName());
		final FeiLeiActivity feilei = Robolectric.buildActivity(FeiLeiActivity.class, picker.intent).setup().get();
		final MultiColumnListView more = (MultiColumnListView) feilei.findViewById(R.id.list);
		// The sixth tile's name being set marks the category list as loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) feilei.findViewById(R.id.tv_name6)).getText().length() > 0;
			}
		});
		assertEquals("书法", ((TextView) feilei.findViewById(R.id.tv_name1)).getText().toString());
		assertEquals("篆刻", ((TextView) feilei.findViewById(R.id.tv_name6)).getText().toString());
		// The categories past the six tiles fill the grid; a tap there picks its category.
		List<TextView> names = new ArrayList<TextView>();
		// Every tv_name inside the grid, in layout order: the two categories beyond the six tiles.
		collect(more, R.id.tv_name, names);
		assertEquals(2, names.size());
		assertEquals("名茶", names.get(0).getText().toString());
		assertEquals("其他", names.get(1).getText().toString());
		View item = names.get(1);
		// The name's own view has no click listener, so the loop climbs to the first ancestor that
		// has one.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		// A grid pick answers with result code 2 and the category id in cat_id.
		assertEquals(2, shadowOf(feilei).getResultCode());
		assertEquals("1", shadowOf(feilei).getResultIntent().getStringExtra("cat_id"));

		// A tile picks its category: the second is painting (7).
		final FeiLeiActivity again = Robolectric.buildActivity(FeiLeiActivity.class, picker.intent).setup().get();
		// A second picker from the same intent, to pick a tile instead of a grid row; the wait is
		// for its second tile's name.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) again.findViewById(R.id.tv_name2)).getText().length() > 0;
			}
		});
		again.findViewById(R.id.rl_2).performClick();
		// A tile gives back both cat_id and title.
		Intent chosen = shadowOf(again).getResultIntent();
		assertEquals("7", chosen.getStringExtra("cat_id"));
		assertEquals("国画", chosen.getStringExtra("title"));
		// Counted before the result is delivered, so the wait below can ask for exactly three new
		// loading dialogs.
		final int dialogs = ShadowDialog.getShownDialogs().size();
		// Delivers the picker's result to the works screen as if the picker had returned.
		shadowOf(activity).receiveResult(picker.intent, shadowOf(again).getResultCode(), chosen);
		assertEquals("国画", ((TextView) activity.findViewById(R.id.tv_find_titile)).getText().toString());
		// Painting has three lots too, so the grid is read once the works, the artists and the header
		// have been asked for again and answered.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 3 && Screens.answered(activity));
		assertEquals(Arrays.asList("山水《秋山图》", "花鸟《墨竹》", "山水《江帆图》"), titles(works(activity), 3));
	}

	@Test
	public void theArtistsTabListsTheCategorysArtistsAndOpensOne() throws Exception {
		WorkListActivity activity = openCategory("8", "书法");
		activity.findViewById(R.id.tab_game).performClick();
		// The artists tab moves the pager to its second page.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		final AbsListView artists = ((PullToRefreshAdapterViewBase<?>) activity.findViewById(R.id.pull_refresh_list))
				.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return artists.getAdapter() != null && artists.getAdapter().getCount() > 0;
			}
		});
		// The list's first row is the pull-down label.
		Adapter adapter = ((HeaderViewListAdapter) artists.getAdapter()).getWrappedAdapter();
		// The wrapped adapter holds only the artists: one for category 8.
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, artists);
		ArtistsAdapter.FindHolder holder = (ArtistsAdapter.FindHolder) row.getTag();
		assertEquals("王一川", holder.tv_name.getText().toString());
		assertEquals("3", holder.tv_number.getText().toString());

		// Position 1, because the header row takes 0. The started intent carries the artist id and
		// the category.
		artists.performItemClick(row, 1, 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(AuthorActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("id"));
		assertEquals("8", started.getStringExtra("cat_id"));
	}

	@Test
	public void theFilterShowsOnlyTheMatchingWorksAndNoMatchEmptiesTheGrid() throws Exception {
		final WorkListActivity activity = openCategory("8", "书法");
		titles(works(activity), 3);
		// 价格 1000-3000元: 101 starts at 1000, 301 was bid up to 1500; 201 starts at 800.
		choose(activity, 1, 1);
		activity.findViewById(R.id.tv_sx).performClick();
		assertEquals(Arrays.asList("行草《兰亭序》节临", "隶书《曹全碑》节临"), titles(works(activity), 2));

		// 尺寸 大幅: no calligraphy lot has that size.
		choose(activity, 0, 2);
		activity.findViewById(R.id.tv_sx).performClick();
		// Waits for an empty adapter: the filtered reply had no lots.
		titles(works(activity), 0);
	}

	/** True while the list's pull label says it is refreshing. */
	static boolean refreshing(View view) {
		// isShown needs the view and all its ancestors to be visible, so a hidden label with the
		// same text doesn't count.
		if (view instanceof TextView && view.isShown() && "正在刷新...".equals(((TextView) view).getText().toString())) {
			return true;
		}
		// Searches the children depth-first and stops at the first match.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (refreshing(((ViewGroup) view).getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aFailedReloadOfTheWorksOrArtistsEndsItsPullWithAMessage() throws Exception {
		WorkListActivity activity = openCategory("8", "书法");
		titles(works(activity), 3);
		final PullToRefreshBase<?> artists = (PullToRefreshBase<?>) activity.findViewById(R.id.pull_refresh_list);
		// The artists list must have loaded once, so the pull below is a reload and not the first
		// load.
		waitFor(() -> ((AbsListView) artists.getRefreshableView()).getAdapter() != null);
		server.down("getCatProductList");
		server.down("getCatAuthorList");
		for (final PullToRefreshBase<?> list : new PullToRefreshBase<?>[] {
				(PullToRefreshBase<?>) activity.findViewById(R.id.pull_refresh_work), artists }) {
			// Counted per list, so each pass waits for its own new toast.
			final int toasts = ShadowToast.shownToastCount();
			Screens.pullDown(list);
			// The label shows at once on release, before any reply.
			assertTrue(refreshing(list));
			// Ends when the failure toast has come and the label is gone, meaning the pull was
			// ended after the failure.
			waitFor(() -> ShadowToast.shownToastCount() > toasts && !refreshing(list));
			assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pullingUpPagesToTheEndOfTheList() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Twelve added lots plus calligraphy's three make 15: a page of ten, then five more.
			addLot(String.valueOf(900 + i), "中幅");
		}
		WorkListActivity activity = openCategory("8", "书法");
		AbsListView grid = works(activity);
		titles(grid, 10);
		View wrapper = activity.findViewById(R.id.pull_refresh_work);
		pullUp(wrapper, grid);
		List<String> all = titles(grid, 15);
		// Fifteen distinct titles: the second page repeated none of the first.
		assertEquals(15, new java.util.HashSet<String>(all).size());
		// Past the end the reply is empty and nothing is added.
		final Dialog before = ShadowDialog.getLatestDialog();
		pullUp(wrapper, grid);
		// A different latest dialog that has closed marks the reply to this pull.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// The same titles in the same order: nothing added and nothing moved.
		assertEquals(all, titles(grid, 15));
	}

	@Test
	public void anArtistShowsTheirWorksAndDetail() throws Exception {
		Intent intent = new Intent().putExtra("id", "1").putExtra("cat_id", "8");
		AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
		// The artist page uses the same pull_refresh_work id, so works() reads its grid too.
		AbsListView grid = works(author);
		assertEquals(Arrays.asList("行草《兰亭序》节临", "楷书《心经》", "隶书《曹全碑》节临"), titles(grid, 3));
		assertEquals("王一川", ((TextView) author.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("3", ((TextView) author.findViewById(R.id.tv_number)).getText().toString());

		// A live work opens the bidding screen.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent lot = shadowOf(author).getNextStartedActivity();
		assertEquals(ShuFaWoMoneyActivity.class.getName(), lot.getComponent().getClassName());
		// cat_id here carries the lot id, 101.
		assertEquals("101", lot.getStringExtra("cat_id"));

		// The header opens the detail screen with the artist's name in the intent.
		author.findViewById(R.id.rl_author).performClick();
		Intent started = shadowOf(author).getNextStartedActivity();
		assertEquals(AuthorDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("王一川", started.getStringExtra("author_name"));
		final AuthorDetailActivity detail = Robolectric.buildActivity(AuthorDetailActivity.class, started).setup().get();
		final AbsListView thumbs = (AbsListView) detail.findViewById(R.id.gv_author);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumbs.getAdapter() != null;
			}
		});
		// Three thumbnails for the artist's three works.
		assertEquals(3, thumbs.getAdapter().getCount());
		assertEquals("王一川", ((TextView) detail.findViewById(R.id.tv_nameas)).getText().toString());
		// The biography reaches the WebView as data through loadDataWithBaseURL, and the shadow
		// records the last such call.
		assertEquals("<p>王一川，书法家，擅长行草。</p>",
				shadowOf((android.webkit.WebView) detail.findViewById(R.id.tv_gr_content)).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void aFailedArtistPageTellsSoOpensNoDetailAndLoadsOnTheNextPull() throws Exception {
		// Downed before the screen is built, so its very first load fails.
		server.down("getCatAuthorProductList");
		Intent intent = new Intent().putExtra("id", "1").putExtra("cat_id", "8");
		AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
		// Exactly one toast so far: the failed first load.
		toasts(1);
		assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
		// No artist has arrived: the header opens nothing.
		author.findViewById(R.id.rl_author).performClick();
		assertEquals(null, shadowOf(author).getNextStartedActivity());

		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) author.findViewById(R.id.pull_refresh_work);
		Screens.pullDown(pull);
		// The second toast comes from the failed pull.
		toasts(2);
		// The failed pull has ended, so the next one loads.
		server.reset();
		Screens.pullDown(pull);
		// Three works mean the reload went through, and now the header has an artist to open.
		titles(works(author), 3);
		author.findViewById(R.id.rl_author).performClick();
		assertEquals(AuthorDetailActivity.class.getName(),
				shadowOf(author).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Waits for equality, not "at least": a third toast while waiting for two would never match
	 * and would time out.
	 */
	private static void toasts(final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() == count;
			}
		});
	}

	@Test
	public void anArtistsDetailShowsWithoutATopImageAndAFailedOneTellsSo() throws Exception {
		// Removes the top image field from the stored artist row before the screen asks for it.
		server.store().find("authors", "id", "1").remove("thumb_top");
		Intent intent = new Intent().putExtra("id", "1").putExtra("cat_id", "8").putExtra("author_name", "王一川");
		final AuthorDetailActivity detail = Robolectric.buildActivity(AuthorDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// True once this screen's one loading dialog has shown and closed.
				return Screens.answered(detail);
			}
		});
		assertEquals(3, ((AbsListView) detail.findViewById(R.id.gv_author)).getAdapter().getCount());
		assertEquals("<p>代表作：行草《兰亭序》节临。</p>",
				shadowOf((WebView) detail.findViewById(R.id.tv_zy_content)).getLastLoadDataWithBaseURL().data);

		server.down("getAuthorDetail");
		// A second screen with the same intent, now with getAuthorDetail downed.
		final AuthorDetailActivity failed = Robolectric.buildActivity(AuthorDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.answered(failed);
			}
		});
		assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCategoryPickersTilesPickNothingUntilItsListHasLoaded() throws Exception {
		// With the category list request downed, the tiles have no category to return.
		server.down("getCatList");
		final FeiLeiActivity feilei = Robolectric.buildActivity(FeiLeiActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.answered(feilei);
			}
		});
		feilei.findViewById(R.id.rl_2).performClick();
		// Not finishing: the tap picked nothing.
		assertFalse(feilei.isFinishing());
	}

	@Test
	public void theFilterScreenWithOneSearchFieldOffersItsSizes() throws Exception {
		List<JsonObject> fields = server.store().table("search_fields");
		// Clears the store's search_fields list in place from index 1, leaving only the first
		// field.
		fields.subList(1, fields.size()).clear();
		SelectorRequementActivity selector = Robolectric.buildActivity(SelectorRequementActivity.class).setup().get();
		final Spinner sizes = (Spinner) selector.findViewById(R.id.sp_filed_size);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sizes.getAdapter() != null;
			}
		});
		// Four size entries, the third being 中幅.
		assertEquals(4, sizes.getAdapter().getCount());
		assertEquals("中幅", sizes.getAdapter().getItem(2));
		// With only the first field kept, the money spinner holds a single entry.
		assertEquals(1, ((Spinner) selector.findViewById(R.id.sp_filed_monney)).getAdapter().getCount());
	}

	@Test
	public void anUnknownArtistShowsTheServersMessage() throws Exception {
		Intent intent = new Intent().putExtra("id", "999");
		AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
		waitForToast();
		// The toast carries the server's message for the unknown id.
		assertEquals("该艺术家不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// The works grid never gets an adapter.
		assertEquals(null, works(author).getAdapter());
	}
}
