/*
 * Tests the search flow against the stub server. openSearch waits for Search2Activity to fill its
 * expandable list of fields. choose taps a value row inside one field's group. search taps the
 * search button, checks that it starts SearchResultActivity and closes itself, then builds that
 * results screen from the started intent. Results are read with the works-grid helpers from
 * WorkListActivityTest, and server.down makes the results request fail in one test. The last test
 * covers the older spinner-based SearchActivity.
 */
package com.auction.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.adapter.MyAdapter;
import com.auction.activity.entity.SercherValues;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static com.auction.activity.WorkListActivityTest.addLot;
import static com.auction.activity.WorkListActivityTest.pullUp;
import static com.auction.activity.WorkListActivityTest.titles;
import static com.auction.activity.WorkListActivityTest.works;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ServerTest {

	/** The search page as the home screen's search icon opens it, once its fields are shown. */
	private static Search2Activity openSearch() throws Exception {
		final Search2Activity search = Robolectric.buildActivity(Search2Activity.class).setup().get();
		final ExpandableListView fields = (ExpandableListView) search.findViewById(R.id.expandableListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter being set marks the fields as arrived; choose needs it to count a
				// group's children.
				return fields.getExpandableListAdapter() != null;
			}
		});
		return search;
	}

	/** Opens the field's group, scrolls to the value and taps its row. */
	private static void choose(Search2Activity search, int group, String value) {
		ExpandableListView fields = (ExpandableListView) search.findViewById(R.id.expandableListView);
		fields.expandGroup(group);
		// Only rows on screen exist as child views, so each child is selected in turn to scroll it
		// into view before the visible rows are scanned.
		for (int child = 0; child < fields.getExpandableListAdapter().getChildrenCount(group); child++) {
			fields.setSelectedChild(group, child, true);
			// Runs the pending layout so the rows for the new selection exist.
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < fields.getChildCount(); i++) {
				View row = fields.getChildAt(i);
				if (row.getTag() instanceof MyAdapter.ViewHolder
						&& ((MyAdapter.ViewHolder) row.getTag()).textView.getText().toString().equals(value)) {
					// performItemClick takes the row's flat list position, not the child index.
					int position = fields.getPositionForView(row);
					fields.performItemClick(row, position, fields.getItemIdAtPosition(position));
					// Collapsing again means each later call finds only its own group open.
					fields.collapseGroup(group);
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
		}
		// Reached when no child of the group shows the value, for example a misspelled one.
		throw new AssertionError("no value " + value);
	}

	/** Taps search and opens the results screen it starts. */
	private static SearchResultActivity search(Search2Activity search) {
		search.findViewById(R.id.to_share).performClick();
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), started.getComponent().getClassName());
		// The search page closes itself when it hands over. The results screen is built from the
		// started intent, so it gets the same extras.
		assertTrue(search.isFinishing());
		return Robolectric.buildActivity(SearchResultActivity.class, started).setup().get();
	}

	@Test
	public void twoChosenValuesShowOnlyTheMatchingLotsAndOneOpensByItsStatus() throws Exception {
		Search2Activity search = openSearch();
		choose(search, 0, "中幅");
		choose(search, 1, "1000-3000元");
		SearchResultActivity results = search(search);
		// 中幅 and 1000-3000元: 103 is 中幅 but 5000, 102 is 3000 and 大幅.
		AbsListView grid = works(results);
		assertEquals(Arrays.asList("行草《兰亭序》节临", "花鸟《墨竹》", "隶书《曹全碑》节临"), titles(grid, 3));

		// Position 1 is the second cell, lot 202. The extra named cat_id carries the lot's id
		// here, and lots 202 and 301 open different detail screens.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent coming = shadowOf(results).getNextStartedActivity();
		assertEquals(ShuFaDetialActivity.class.getName(), coming.getComponent().getClassName());
		assertEquals("202", coming.getStringExtra("cat_id"));
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		Intent ended = shadowOf(results).getNextStartedActivity();
		assertEquals(ShuFaDetialEndActivity.class.getName(), ended.getComponent().getClassName());
		assertEquals("301", ended.getStringExtra("cat_id"));
	}

	@Test
	public void noValueOrAllMatchesEveryLotOfTheCategory() throws Exception {
		SearchResultActivity results = search(openSearch());
		// With nothing chosen, the grid waits for exactly nine cells.
		assertEquals(9, titles(works(results), 9).size());

		Search2Activity search = openSearch();
		// The second category (painting), and 全部 for the size.
		GridView categories = (GridView) search.findViewById(R.id.sr_view);
		// The category grid's second tile; its title, 国画, becomes the results screen's title.
		categories.performItemClick(categories.getChildAt(1), 1, 1);
		choose(search, 0, "全部");
		results = search(search);
		assertEquals("国画", ((TextView) results.findViewById(R.id.tv_find_titile)).getText().toString());
		assertEquals(Arrays.asList("山水《秋山图》", "花鸟《墨竹》", "山水《江帆图》"), titles(works(results), 3));
	}

	@Test
	public void valuesWithNoMatchingLotShowAnEmptyGrid() throws Exception {
		Search2Activity search = openSearch();
		choose(search, 0, "小幅");
		choose(search, 2, "绢本");
		// A count of zero still needs an adapter to be set, so this waits for an empty reply to be
		// shown rather than for nothing at all.
		titles(works(search(search)), 0);
	}

	@Test
	public void pullingUpAppendsTheNextPageOfResults() throws Exception {
		for (int i = 0; i < 12; i++) {
			// Twelve extra 中幅 lots with ids 900 to 911, each titled 书法 plus its id, so their
			// titles are distinct.
			addLot(String.valueOf(900 + i), "中幅");
		}
		Search2Activity search = openSearch();
		choose(search, 0, "中幅");
		SearchResultActivity results = search(search);
		AbsListView grid = works(results);
		// The first page stops at ten cells.
		titles(grid, 10);
		pullUp(results.findViewById(R.id.pull_refresh_work), grid);
		// 12 added and 101, 103, 202, 301.
		List<String> all = titles(grid, 16);
		// Sixteen distinct titles show that the second page added the other six without repeating
		// any of the first ten.
		assertEquals(16, new HashSet<String>(all).size());
	}

	@Test
	public void aFailedPullTellsSoAndTheNextPullLoads() throws Exception {
		SearchResultActivity results = search(openSearch());
		titles(works(results), 9);
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) results.findViewById(R.id.pull_refresh_work);
		// From here the stub server fails getCatProductList, so the pull ends with the failure
		// toast.
		server.down("getCatProductList");
		Screens.pullDown(pull);
		waitForToast();
		assertEquals("访问失败", ShadowToast.getTextOfLatestToast());

		server.reset();
		// One more 中幅 lot: the grid grows from nine to ten cells only if the second pull really
		// asked again.
		addLot("900", "中幅");
		Screens.pullDown(pull);
		titles(works(results), 10);
	}

	// The older search page (no screen opens it now) gathers the values from one spinner a field.
	@Test
	public void theOlderSearchPageHandsEachFieldsChosenValueToTheResults() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		final ListView fields = (ListView) search.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows, one for each field, and each row has its own spinner of values.
				return fields.getChildCount() == 3;
			}
		});
		((Spinner) fields.getChildAt(0).findViewById(R.id.sp_filed)).setSelection(2);
		((Spinner) fields.getChildAt(1).findViewById(R.id.sp_filed)).setSelection(2);
		// Lets the spinners' selection handling run before the button reads them.
		shadowOf(Looper.getMainLooper()).idle();
		search.findViewById(R.id.to_share).performClick();
		List<SercherValues> values = shadowOf(search).getNextStartedActivity().getParcelableArrayListExtra("values");
		assertEquals("size", values.get(0).getFile());
		assertEquals("中幅", values.get(0).getValues());
		assertEquals("price", values.get(1).getFile());
		assertEquals("1000-3000元", values.get(1).getValues());
		// The third field was left untouched and reports 全部.
		assertEquals("全部", values.get(2).getValues());
	}
}
