/*
 * Exercises the Find tab's news list and article screen under Robolectric against the test server.
 * openFind starts FindActivity with FLAG_ACTIVITY_SINGLE_TOP and waits for the first page. rows
 * and newsCount read the pull-to-refresh list's inner ListView, and openDetails starts
 * FindDetailsActivity with the id and title extras directly. The tests cover opening and sharing
 * an article, paging by pull-up until the server's end message, recovery after a failed pull, and
 * an unknown article id.
 */
package com.auction.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.entity.NewsList;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindActivityTest extends ServerTest {

	/** FindActivity as the Find tab starts it, once its first page has arrived and its loading dialog is gone. */
	private FindActivity openFind() throws Exception {
		Intent intent = new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final FindActivity activity = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
		final ListView list = rows(activity);
		// The count passes 2 only once news rows sit between the header and footer rows, and
		// answered covers the loading dialog having gone.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 2 && Screens.answered(activity);
			}
		});
		return activity;
	}

	private static ListView rows(FindActivity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.lv_find)).getRefreshableView();
	}

	/** The news rows shown (the list's header and footer rows left out). */
	private static int newsCount(FindActivity activity) {
		// An adapter count of 7, for example, gives 5 news rows.
		return rows(activity).getAdapter().getCount() - 2;
	}

	private static FindDetailsActivity openDetails(String id, String title) throws Exception {
		Intent intent = new Intent().putExtra("id", id).putExtra("title", title);
		return Robolectric.buildActivity(FindDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void findTabListsTheNewsAndATappedArticleShowsItsTitleAndBody() throws Exception {
		FindActivity find = openFind();
		ListView list = rows(find);
		assertEquals(5, newsCount(find));
		// The same index 2 is clicked below, so the article opened is the one whose row was just
		// checked.
		View row = list.getChildAt(2);
		assertEquals("如何鉴别一幅书法作品的真伪", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("2016-03-04 10:30:00", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

		shadowOf(list).performItemClick(2);
		// Under Robolectric the click only records the started Intent, so the details screen is
		// built from that Intent to check what the list passed on.
		Intent opened = shadowOf(find).getNextStartedActivity();
		assertEquals(FindDetailsActivity.class.getName(), opened.getComponent().getClassName());
		final FindDetailsActivity details = Robolectric.buildActivity(FindDetailsActivity.class, opened).setup().get();
		final TextView author = (TextView) details.findViewById(R.id.tv_author);
		// The author field fills only once the detail reply is shown, so its having text marks the
		// reply as handled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return author.getText().length() > 0;
			}
		});
		assertEquals("墨香", author.getText().toString());
		assertEquals("如何鉴别一幅书法作品的真伪", ((TextView) details.findViewById(R.id.tv_det_title)).getText().toString());
		assertEquals("从纸张、印章与笔墨三个方面入手。", ((TextView) details.findViewById(R.id.tv_find_content)).getText().toString());
		// The body reaches the WebView through loadDataWithBaseURL, whose last data the shadow
		// records.
		String body = shadowOf((WebView) details.findViewById(R.id.wb_find)).getLastLoadDataWithBaseURL().data;
		assertEquals("<p>鉴别书法作品，应先看纸张与装裱，再看印章，最后看笔墨气韵。</p>", body);

		// Share: the article's link goes to Android's share chooser.
		details.findViewById(R.id.tv_share).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		// The chooser wraps the real send Intent in EXTRA_INTENT, which carries the article's text
		// ending in its link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://www.example.com/news/502.html"));
		assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullUpAppendsTheNextPageAndPastTheEndShowsTheServersMsg() throws Exception {
		final FindActivity find = openFind();
		// One pull-up asks for the next page; 6 news rows means one item was appended to the first
		// page's 5.
		Screens.pullUp((PullToRefreshListView) find.findViewById(R.id.lv_find));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newsCount(find) == 6 && Screens.answered(find);
			}
		});
		// Position 6 is the last news row: the header takes 0 and the six news rows take 1 to 6.
		assertEquals("名茶拍卖须知", ((NewsList) rows(find).getAdapter().getItem(6)).getTitle());

		Screens.pullUp((PullToRefreshListView) find.findViewById(R.id.lv_find));
		waitForToast();
		assertEquals("没有更多资讯了", ShadowToast.getTextOfLatestToast());
		assertEquals(6, newsCount(find));
	}

	@Test
	public void aFailedPullTellsSoAndTheNextPullLoads() throws Exception {
		final FindActivity find = openFind();
		PullToRefreshListView pull = (PullToRefreshListView) find.findViewById(R.id.lv_find);
		// Only getNewsList is taken down, so the pull fails while the first page stays on screen.
		server.down("getNewsList");
		Screens.pullUp(pull);
		waitForToast();
		assertEquals("访问失败", ShadowToast.getTextOfLatestToast());
		assertEquals(5, newsCount(find));

		// After reset the next pull must still append, showing the failed pull did not leave the
		// list stuck.
		server.reset();
		Screens.pullUp(pull);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return newsCount(find) == 6 && Screens.answered(find);
			}
		});
	}

	@Test
	public void unknownArticleShowsTheServersMsg() throws Exception {
		final FindDetailsActivity details = openDetails("999", "不存在的文章");
		waitForToast();
		assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) details.findViewById(R.id.tv_author)).getText().toString());
	}
}
