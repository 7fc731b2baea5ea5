/*
 * Handles push broadcasts from the JPush SDK by their action. A custom message is shown as a tip
 * and posted as a system notification that opens the lot detail screen. A notification the SDK
 * received is relayed inside the app as a "MSG_RECEIVED" broadcast carrying its alert text. A
 * tapped notification is routed by the "op" code in its extras JSON to a matching screen, unless
 * that screen is already the top activity. The relayed broadcast goes only to this package under
 * the JPUSH_MESSAGE permission, the action and permission MainActivity's receiver registers with.
 */
package com.auction.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.auction.activity.utils.UI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MYJPushBroadcastReceiver extends BroadcastReceiver {
    /**
     * Both fields are assigned only in the notification-opened branch, and they are read in that
     * same call.
     */
    private ActivityManager activityManager;
    private ComponentName topActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch below reads the JPush message, alert or extras-JSON keys from this bundle.
        Bundle bundle = intent.getExtras();
        // A registration-id broadcast does nothing, and an action matching none of the four
        // branches is ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册id，不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            // These three logs trace the message text, the alert and the raw extras JSON under the
            // "test" tag.
            Log.i("test", "收到了自定义消息。消息内容是："
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.i("test", "收到了自定义消息。消息内容是："
                    + bundle.getString(JPushInterface.EXTRA_ALERT));
            Log.i("test", "收到了自定义消息。消息内容是："
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // The custom message text is shown at once as a tip and also posted below as a system
            // notification, so it stays in the tray.
            UI.showTip(context,
                    bundle.getString(JPushInterface.EXTRA_MESSAGE)
            );
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The constructor sets the ticker text and the post time, and the icon is set again
            // before posting.
            Notification notification = new Notification(
                    R.drawable.ic_launcher, "您有一条新通知",
                    System.currentTimeMillis());
            // Auto-cancel removes the notification from the tray once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Its title and text, from which the system lays out the posted notification.
            notification.extras.putCharSequence(Notification.EXTRA_TITLE, "您有一条新通知");
            notification.extras.putCharSequence(Notification.EXTRA_TEXT, bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // The lot that the message's extras name goes on as "cat_id", as for an opened
            // getProductDetail notification.
            Intent detail = new Intent(context, ShuFaDetialActivity.class);
            // If the extras are not valid JSON, or "op" matches but "id" is missing, the exception
            // is logged and the intent goes out without "cat_id". The detail screen still opens on
            // a tap.
            try {
                JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                if ("getProductDetail".equals(extras.optString("op"))) {
                    detail.putExtra("cat_id", extras.getString("id"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, each new message reuses the same
            // pending intent and replaces its extras, so only the latest "cat_id" is kept.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, detail, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = pendingIntent;
            // The fixed id 1 makes a later message replace the earlier notification instead of
            // adding a second one beside it.
            manager.notify(1, notification);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            // For a notification the SDK posts itself, this receiver only forwards the alert text
            // inside the app.
            Log.i("test", "用户收到了通知");
            Log.i("test", "收到了自定义消息。消息内容是1："
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.i("test", "收到了自定义消息。消息内容是2："
                    + bundle.getString(JPushInterface.EXTRA_ALERT));
            Log.i("test", "收到了自定义消息。消息内容是3："
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));
            // The alert travels as the "msg" extra. setPackage keeps delivery inside this app, and
            // MainActivity's receiver listens for this action under the same permission.
            Intent it = new Intent();
            it.setAction("MSG_RECEIVED");
            it.putExtra("msg", bundle.getString(JPushInterface.EXTRA_ALERT));
            it.setPackage(context.getPackageName());
            context.sendBroadcast(it, Manifest.permission.JPUSH_MESSAGE);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            // The current top activity is read before routing, so a tap does not open a second
            // copy of the screen already in front. With no task of the app running, no screen is
            // in front and the tap opens its screen.
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the single frontmost task is requested, and its top activity is what every
            // route below compares against.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            // For example, "".contains("com.auction.activity.MainActivity") is false, so with an
            // empty task list every route launches.
            topActivity = runningTaskInfos.isEmpty() ? new ComponentName("", "") : runningTaskInfos.get(0).topActivity;
            Log.i("test", "用户点击打开了通知，内容是："
                    + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            Log.i("test", "用户点击打开了通知，内容是："
                    + bundle.getString(JPushInterface.EXTRA_ALERT));
            Log.i("test", "用户点击打开了通知，内容是："
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));

            // 跳转
            try {
                // Malformed extras throw a JSONException, which is caught at the end, and the tap
                // then opens nothing.
                JSONObject jsonObject = new JSONObject(bundle
                        .getString(JPushInterface.EXTRA_EXTRA));

                // Both "member_id" and "op" are read with getString, so a payload lacking either
                // one throws before any route is chosen.
                if (jsonObject != null) {
                    // 会员id
                    String memberId = jsonObject.getString("member_id");
                    // 操作码 op
                    String op = jsonObject.getString("op");

                    // 主页
                    if ("getHome".equals(op)) {
                        // The check uses contains on the full class name, so a launch is skipped
                        // only when that screen's class name appears in the top activity's name.
                        if (!topActivity.getClassName().contains(MainActivity.class.getName())) {
                            Intent i = new Intent(context, MainActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is
                            // not an activity.
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                    }
                    // 拍品详情
                    else if ("getProductDetail".equals(op)) {
                        // The lot id is passed as "cat_id", the same extra the custom-message
                        // notification sets for this screen.
                        String workId = jsonObject.getString("id");
                        if (!topActivity.getClassName().contains(ShuFaDetialActivity.class.getName())) {
                            Intent i = new Intent(context, ShuFaDetialActivity.class);
                            i.putExtra("cat_id", workId);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                    }// 作者详情
                    else if ("getAuthorDetail".equals(op)) {
                        // "id", "cat_id" and "author_name" must be present, or the JSONException
                        // skips this launch.
                        String author_id = jsonObject.getString("id");
                        String cat_id = jsonObject.getString("cat_id");
                        String author_name = jsonObject.getString("author_name");
                        if (!topActivity.getClassName().contains(AuthorDetailActivity.class.getName())) {
                            Intent i = new Intent(context, AuthorDetailActivity.class);
                            i.putExtra("id", author_id);
                            i.putExtra("cat_id", cat_id);
                            i.putExtra("author_name", author_name);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                    }// 订单列表
                    else if ("getOrderList".equals(op)) {
                        // The order list needs no value from the payload beyond the op code.
                        if (!topActivity.getClassName().contains(MyOrderActivity.class.getName())) {
                            Intent i = new Intent(context, MyOrderActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                    }// 订单详情
                    else if ("getOrderInfo".equals(op)) {
                        // 订单id，及订单状态
                        String id = jsonObject.getString("id");
                        // Both id and status are required, and if either is missing the
                        // JSONException skips the launch.
                        String status = jsonObject.getString("status");
                        if (!topActivity.getClassName().contains(OrderdetailActivity.class.getName())) {
                            Intent i = new Intent(context, OrderdetailActivity.class);
                            i.putExtra("id", id);
                            i.putExtra("status", status);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }

                    }
                }

            } catch (JSONException e) {
                // Any JSON failure ends routing with only this stack trace, and no fallback screen
                // is opened.
                e.printStackTrace();
            }
        }
    }


    // 构建一条测试通知（未发出）
    private void showNotification(Context context) {
        String contentTitle = "测试标题";
        String contentText = "测试内容";

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The PendingIntent to launch our activity if the user selects this notification
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), 0);
        // Instantiate a Builder object.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Auto-cancel together with ongoing false lets the user dismiss it, and vibration is the
        // only system default applied.
        builder.setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setNumber(R.id.number)
                .setTicker("测试通知来啦")
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.ic_launcher);
    }


}
