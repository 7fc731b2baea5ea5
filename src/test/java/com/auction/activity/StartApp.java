package com.auction.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Starts the app (README, "Start the app"): the stub server in-process (ServerTest), then the
 * manifest's launcher activity in Robolectric on a phone-sized screen; once the first loading
 * dialog has come and gone, prints the texts the screen shows. Not one of the tests: mvn test runs it only when asked
 * (-Dtest=StartApp).
 */
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends ServerTest {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog loading = ShadowDialog.getLatestDialog();
				return loading != null && !loading.isShowing();
			}
		});
		System.out.println("== " + launch.getComponent().getClassName() + ", against the stub server at " + server.host());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
