package com.auction.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the screen tests: logs in, drives the pull-to-refresh lists as a finger would, reads
 * what they hold, and tells when a screen's request has been answered.
 */
final class Screens {

	private Screens() {
	}

	/** Logs in on the login screen started with the intent, and gives that screen once it closes. */
	static LoginActivity logIn(Intent intent, String mobile, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.edt_user_name)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_user_pw)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		ServerTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return login;
	}

	/** Drags the list down from its first row and lets go: a reload. */
	static void pullDown(PullToRefreshBase<?> view) {
		scroll(view, -1);
		drag(view, 1);
	}

	/** Drags the list up from its last row and lets go: the next page. */
	static void pullUp(PullToRefreshBase<?> view) {
		scroll(view, 1);
		drag(view, -1);
	}

	/**
	 * Scrolls the list to its first (-1) or last (1) row, until it is still there once the main
	 * looper has run: a layout still pending (new rows, focus back from a dialog) can move it.
	 */
	private static void scroll(PullToRefreshBase<?> view, int direction) {
		AbsListView list = (AbsListView) view.getRefreshableView();
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (!list.canScrollList(direction)) {
				return;
			}
			list.scrollListBy(direction * list.getHeight() / 2);
		}
	}

	/** Drags the view from its middle, down (1) or up (-1), and lets go. */
	static void drag(View view, int direction) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		float[] ys = { y, y + direction * 50, y + direction * 300, y + direction * 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** True once the screen has shown a loading dialog and every one it showed is gone. */
	static boolean answered(Activity screen) {
		return answered(screen, 1);
	}

	/** The same, once the screen has shown that many loading dialogs: one per request it sent. */
	static boolean answered(Activity screen, int requests) {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context context = dialog.getContext();
			while (context != screen && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (context == screen) {
				shown++;
				if (dialog.isShowing()) {
					return false;
				}
			}
		}
		return shown >= requests;
	}

	/** The adapter's items (a list's header and footer rows left out). */
	static <T> List<T> items(PullToRefreshBase<?> view, Class<T> type) {
		List<T> items = new ArrayList<T>();
		Adapter adapter = ((AbsListView) view.getRefreshableView()).getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (type.isInstance(item)) {
				items.add(type.cast(item));
			}
		}
		return items;
	}
}
