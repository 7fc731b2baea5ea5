/*
 * Drives the push receiver the way the push client does: each test broadcasts an intent carrying a
 * push action, the app's package as category, and message, alert and extras, then checks the
 * toast, notification, forwarded broadcast or started activity. Before each test member "1" is
 * logged in and the activity manager reports a task of the app topped by LoginActivity; one test
 * empties that task list. push idles the main looper after sending, so receivers have run before a
 * test asserts, and opened builds on it to read the one activity a tapped notification starts.
 */
package com.auction.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MYJPushBroadcastReceiverTest extends OrderScreens {

	private Application app;

	@Before
	public void appInFront() {
		app = RuntimeEnvironment.getApplication();
		logIn("1");
		// A running task topped by LoginActivity, so the activity manager reports the app as in
		// front when the receiver asks.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, LoginActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** A push of that kind, as the push client broadcasts it to the app's receivers. */
	private void push(String action, String message, String extras) {
		// A receiver's filter matches only if it lists every category the intent carries, so the
		// package category keeps this intent shaped like the client's own.
		Intent intent = new Intent(action).addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		// The text goes into both the message and the alert extra, so this one helper serves
		// custom messages and notifications alike.
		intent.putExtra(JPushInterface.EXTRA_ALERT, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		app.sendBroadcast(intent);
		// Broadcasts are delivered on the main looper; idling it runs the receivers before control
		// returns to the test.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when the tap started no activity, which the unknown-op test relies on.
	 */
	private Intent opened(String extras) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", extras);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachKindOfPushReachesTheReceiverAndOpensItsScreen() throws Exception {
		// A custom message's notification opens the lot that its extras name.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "您关注的拍品即将开拍", "{\"member_id\":\"1\",\"op\":\"getProductDetail\",\"id\":\"201\"}");
		assertEquals("您关注的拍品即将开拍", ShadowToast.getTextOfLatestToast());
		// Id 1 is the notification the custom message posted; its content intent is what a tap
		// would start, and the extras' "id" 201 arrives there as "cat_id".
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("您关注的拍品即将开拍", shadowOf(notification).getContentText());
		Intent toLot = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(ShuFaDetialActivity.class.getName(), toLot.getComponent().getClassName());
		assertEquals("201", toLot.getStringExtra("cat_id"));

		// An arrived notification goes on to MainActivity's receiver, which holds the permission.
		final List<String> forwarded = new ArrayList<String>();
		// Registered with JPUSH_MESSAGE as the permission a sender must hold; each MSG_RECEIVED
		// broadcast adds its "msg" extra to forwarded.
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				forwarded.add(intent.getStringExtra("msg"));
			}
		}, new IntentFilter("MSG_RECEIVED"), Manifest.permission.JPUSH_MESSAGE, null);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "拍品已成交", "{}");
		assertEquals(Collections.singletonList("拍品已成交"), forwarded);

		// Each op picks a screen: getHome the main screen, getProductDetail a lot with "id" passed
		// as "cat_id", getAuthorDetail the artist with "id" and "author_name", getOrderList the
		// order list.
		assertEquals(MainActivity.class.getName(), opened("{\"member_id\":\"1\",\"op\":\"getHome\"}").getComponent().getClassName());
		Intent lot = opened("{\"member_id\":\"1\",\"op\":\"getProductDetail\",\"id\":\"101\"}");
		assertEquals(ShuFaDetialActivity.class.getName(), lot.getComponent().getClassName());
		assertEquals("101", lot.getStringExtra("cat_id"));
		Intent artist = opened("{\"member_id\":\"1\",\"op\":\"getAuthorDetail\",\"id\":\"2\",\"cat_id\":\"2\",\"author_name\":\"李青山\"}");
		assertEquals(AuthorDetailActivity.class.getName(), artist.getComponent().getClassName());
		assertEquals("2", artist.getStringExtra("id"));
		assertEquals("李青山", artist.getStringExtra("author_name"));
		assertEquals(MyOrderActivity.class.getName(), opened("{\"member_id\":\"1\",\"op\":\"getOrderList\"}").getComponent().getClassName());

		// A shipped order opens its detail, and from there its logistics.
		JsonObject order = order("203", "2");
		String id = order.get("id").getAsString();
		Intent toOrder = opened("{\"member_id\":\"1\",\"op\":\"getOrderInfo\",\"id\":\"" + id + "\",\"status\":\"2\"}");
		// The detail screen is built from the very intent the tap started, so it loads the order
		// the extras named.
		final OrderdetailActivity detail = Robolectric.buildActivity(OrderdetailActivity.class, toOrder).setup().get();
		waitFor(() -> text(detail, R.id.tv_autor_titile).length() > 0);
		assertEquals("油画《雪原》", text(detail, R.id.tv_autor_titile));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_chakanwuliu).getVisibility());
		detail.findViewById(R.id.btn_chakanwuliu).performClick();
		final LogisticsActivity logistics = next(detail, LogisticsActivity.class);
		final ListView timeline = (ListView) logistics.findViewById(R.id.lv_list);
		// The timeline fills only once its request is answered; row 1 of its two entries holds the
		// payment step.
		waitFor(() -> timeline.getAdapter() != null && timeline.getAdapter().getCount() == 2);
		assertEquals("订单已付款，等待卖家发货", text(timeline.getAdapter().getView(1, null, timeline), R.id.title));
	}

	@Test
	public void withNoTaskOfTheAppRunningATapOpensItsScreen() {
		// With no running task of the app, the tap must still open the home screen.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		assertEquals(MainActivity.class.getName(), opened("{\"member_id\":\"1\",\"op\":\"getHome\"}").getComponent().getClassName());
	}

	@Test
	public void anOpenedNotificationWithAnUnknownOpOpensNothing() {
		assertNull(opened("{\"member_id\":\"1\",\"op\":\"getSomething\",\"id\":\"1\"}"));
	}
}
