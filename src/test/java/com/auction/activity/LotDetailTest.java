/*
 * Tests the lot detail screens for the preview, live and ended states against the test server.
 * logIn writes the login flag and member id into shared preferences. open and failedToLoad start a
 * screen with the cat_id extra the lists use, then wait for its data or for its failed reply.
 * clickAndWait taps a control and waits for a label's text. rows counts a member's server rows
 * with a given field value, so the tests check both what each screen shows and what reached the
 * server: reminders, follows, collections, subscriptions, a withdrawn lot and the login round
 * trip.
 */
package com.auction.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.action.imageshowerdemo.ShowBigPictrue;
import com.auction.activity.entity.Product;
import com.auction.activity.utils.AppUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LotDetailTest extends ServerTest {

	static void logIn(String id) {
		// Writes the login state straight into shared preferences, so no login request is needed.
		AppUtils.setBooleanSharedPreferences(RuntimeEnvironment.getApplication(), "isLogin", true);
		AppUtils.setStringSharedPreferences(RuntimeEnvironment.getApplication(), "id", id);
	}

	/** Opens the screen as the lot lists do (extra "cat_id") and waits for the lot's tabs. */
	static <T extends Activity> T open(Class<T> screen, String lot) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cat_id", lot);
		final T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// The wait ends once tv_how_much has text, which for lot 201 is checked to come from the
		// server's data; the null check keeps the poll from failing if the view is not yet found.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TextView artist = (TextView) activity.findViewById(R.id.tv_how_much);
				return artist != null && artist.getText().length() > 0;
			}
		});
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The wait ends on the label's new text, so a server row count read next follows the reply.
	 */
	static void clickAndWait(final Activity activity, int click, final int label, final String expected) throws Exception {
		activity.findViewById(click).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, label));
			}
		});
	}

	static int rows(String table, String member, String key, String value) {
		int n = 0;
		// Filters the member's rows by key and value; for example, reminders, member 1, product_id
		// 201 counts that member's reminders for lot 201.
		for (JsonObject row : server.store().findAll(table, "member_id", member)) {
			if (row.get(key).getAsString().equals(value)) {
				n++;
			}
		}
		return n;
	}

	static String webData(Activity activity) {
		// Each tab loads its HTML into web_content through loadDataWithBaseURL, and the shadow
		// keeps the last data.
		return shadowOf((WebView) activity.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void previewAndEndedLotsShowTheServersDataAndTheMembersMarksReachTheServer() throws Exception {
		logIn("1");
		ShuFaDetialActivity preview = open(ShuFaDetialActivity.class, "201");
		assertEquals("楷书《心经》", text(preview, R.id.my_bottom_title));
		assertEquals("SF201", text(preview, R.id.tv_sp_bh));
		assertEquals("¥800", text(preview, R.id.tv_qpj));
		assertEquals("¥50", text(preview, R.id.tv_jjzfs));
		// The start is about one day away, so the text reads 0天23时… once seconds have passed, or
		// 1天0时 at exactly a day.
		assertTrue(text(preview, R.id.tv_sj).startsWith("距开始0天23时") || text(preview, R.id.tv_sj).startsWith("距开始1天0时"));
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.vp_banner)).getAdapter().getCount());
		assertEquals("王一川", text(preview, R.id.tv_how_much));
		assertTrue(webData(preview).contains("楷书《心经》，纸本水墨"));
		preview.findViewById(R.id.tab_app2).performClick();
		// Idling the main looper runs what the tab click posted before the WebView data is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(webData(preview).contains("起拍价800元，每次加价50元"));
		preview.findViewById(R.id.tab_game).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(webData(preview).contains("24小时内付款"));

		preview.findViewById(R.id.tab_app).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView pictures = (ListView) preview.findViewById(R.id.ll_show_images);
		// Tapping picture 1 must open the viewer with both pictures and with picture 1 showing
		// first.
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		Intent big = shadowOf(preview).getNextStartedActivity();
		assertEquals(ShowBigPictrue.class.getName(), big.getComponent().getClassName());
		assertEquals(2, ((ArrayList<?>) big.getSerializableExtra("datas")).size());
		ShowBigPictrue shower = Robolectric.buildActivity(ShowBigPictrue.class, big).setup().get();
		assertEquals(1, ((ViewPager) shower.findViewById(R.id.viewPager_show_bigPic)).getCurrentItem());

		// Each toggle is checked both ways: the label flips and the server table gains or loses
		// the row. The follow is left on so the ended screen can show it.
		clickAndWait(preview, R.id.ll_kptx, R.id.tv_kptx_my, "取消提醒");
		assertEquals(1, rows("reminders", "1", "product_id", "201"));
		clickAndWait(preview, R.id.ll_kptx, R.id.tv_kptx_my, "开拍提醒");
		assertEquals(0, rows("reminders", "1", "product_id", "201"));
		clickAndWait(preview, R.id.rl_gz, R.id.tv_gzysj, "已关注");
		assertEquals(1, rows("follows", "1", "author_id", "1"));
		clickAndWait(preview, R.id.rl_sc, R.id.tv_sc, "已收藏");
		assertEquals(1, rows("collections", "1", "product_id", "201"));
		clickAndWait(preview, R.id.rl_sc, R.id.tv_sc, "收藏拍品");
		assertEquals(0, rows("collections", "1", "product_id", "201"));

		preview.findViewById(R.id.to_share).performClick();
		Intent chooser = shadowOf(preview).getNextStartedActivity();
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("楷书《心经》，起拍价800元"));

		// The same member opening another lot of the artist sees the follow kept by the server.
		ShuFaDetialEndActivity ended = open(ShuFaDetialEndActivity.class, "301");
		assertEquals("已关注", text(ended, R.id.tv_gzysj));
		assertEquals("¥1500", text(ended, R.id.tv_money));
		// Ended lot 301 shows one bid record, the bidder's nickname and 1500 as the highest price.
		assertEquals("出价记录(1)", text(ended, R.id.tv_all));
		assertEquals("墨香", text(ended, R.id.tv_hm));
		assertEquals("¥1500", text(ended, R.id.tv_max_money));
	}

	@Test
	public void theArtistsLotRelistedAfterAFailedSaleOpensItsScreen() throws Exception {
		// The lot's status is changed to 4 on the server before the preview screen loads, so the
		// artist's grid receives it with that status.
		server.store().find("lots", "id", "301").addProperty("auction_status", "4");
		ShuFaDetialActivity preview = open(ShuFaDetialActivity.class, "201");
		GridView others = (GridView) preview.findViewById(R.id.gview);
		int position = 0;
		// The grid's adapter is searched for lot 301, since its position among the artist's lots
		// is not fixed here.
		while (!"301".equals(((Product) others.getAdapter().getItem(position)).getId())) {
			position++;
		}
		others.performItemClick(others.getChildAt(position), position, position);
		Intent intent = shadowOf(preview).getNextStartedActivity();
		assertEquals(ShuFaDetialEndActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("301", intent.getStringExtra("cat_id"));
		// The status travels as the statues extra, and the preview screen closes as it opens the
		// next one.
		assertEquals("4", intent.getStringExtra("statues"));
		assertTrue(preview.isFinishing());
	}

	@Test
	public void aSubscriptionIsTheLotsOwnAndCountsOnlyOnceTheServerTakesIt() throws Exception {
		ShuFaDetialActivity preview = open(ShuFaDetialActivity.class, "201");
		// Logged out, the server refuses it.
		preview.findViewById(R.id.rl_dypp).performClick();
		logIn("1");
		clickAndWait(preview, R.id.rl_dypp, R.id.tv_dypp, "已订阅");
		// The subscription adds a start reminder and no end reminder, and lot 203 still shows the
		// unsubscribed label, so it belongs to lot 201 alone.
		assertEquals(1, rows("reminders", "1", "type", "start"));
		assertEquals(0, rows("reminders", "1", "type", "end"));
		assertEquals("订阅拍品", text(open(ShuFaDetialActivity.class, "203"), R.id.tv_dypp));
	}

	/** Opens the screen for the lot and waits until its load has failed. */
	private static <T extends Activity> T failedToLoad(Class<T> screen, String lot) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("cat_id", lot);
		final T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// With the call down no data fills the screen, so the wait is on the reply having been
		// handled rather than on a filled view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Screens.answered(activity);
			}
		});
		return activity;
	}

	@Test
	public void untilTheLotHasLoadedItsButtonsDoNothing() throws Exception {
		logIn("1");
		server.down("getProductDetail");
		ShuFaDetialActivity preview = failedToLoad(ShuFaDetialActivity.class, "201");
		// Each control is clicked on a screen with no lot loaded; any exception thrown would fail
		// the test.
		for (int id : new int[] { R.id.rl_sc, R.id.rl_gz, R.id.rl_dypp, R.id.iv_sub, R.id.iv_add }) {
			preview.findViewById(id).performClick();
		}
		ShuFaDetialEndActivity ended = failedToLoad(ShuFaDetialEndActivity.class, "301");
		for (int id : new int[] { R.id.rl_sc, R.id.rl_gz, R.id.iv_sub, R.id.iv_add }) {
			ended.findViewById(id).performClick();
		}
		ShuFaWoMoneyActivity live = failedToLoad(ShuFaWoMoneyActivity.class, "101");
		for (int id : new int[] { R.id.ll_jstx, R.id.ll_cj, R.id.iv_sub, R.id.iv_add, R.id.tv_shufa, R.id.rl_sc, R.id.rl_gz }) {
			live.findViewById(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// No started activity and an empty tv_moneys show the clicks had no effect on the live
		// screen.
		assertNull(shadowOf(live).getNextStartedActivity());
		assertEquals("", text(live, R.id.tv_moneys));
	}

	@Test
	public void aWithdrawnLotClosesWithItsMessage() throws Exception {
		// Lot 202 is removed from the server's table before the screen asks for it.
		server.store().table("lots").remove(server.store().find("lots", "id", "202"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShuFaDetialActivity.class).putExtra("cat_id", "202");
		final ShuFaDetialActivity activity = Robolectric.buildActivity(ShuFaDetialActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The dialog follows the reply, so the wait polls until Robolectric has recorded
				// one.
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("此商品已下架！", shadowOf(dialog).getMessage().toString());
		assertEquals("此商品已下架", ShadowToast.getTextOfLatestToast());
		// Confirming the dialog and idling the looper must finish the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loggedOutTheActionsLeadToLoginAndBackToTheSameLot() throws Exception {
		ShuFaDetialActivity preview = open(ShuFaDetialActivity.class, "201");
		preview.findViewById(R.id.ll_kptx).performClick();
		// A logged-out reminder tap goes to LoginActivity and writes nothing to the reminders
		// table.
		Intent toLogin = shadowOf(preview).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals(0, server.store().table("reminders").size());

		// LoginActivity is built from that same Intent, and after logging in, the screen it starts
		// must be the preview screen for lot 201.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edt_user_name)).setText("13800000002");
		((EditText) login.findViewById(R.id.edt_user_pw)).setText("xyz789");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(ShuFaDetialActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("201", back.getStringExtra("cat_id"));

		// The live screen sends a logged-out collect or follow to login too, and closes.
		AppUtils.setBooleanSharedPreferences(login, "isLogin", false);
		ShuFaWoMoneyActivity live = open(ShuFaWoMoneyActivity.class, "101");
		live.findViewById(R.id.rl_gz).performClick();
		toLogin = shadowOf(live).getNextStartedActivity();
		// The live screen names itself and passes the lot as id rather than cat_id.
		assertEquals("ShuFaWoMoneyActivity", toLogin.getStringExtra("activityname"));
		assertEquals("101", toLogin.getStringExtra("id"));
		assertTrue(live.isFinishing());
	}
}
