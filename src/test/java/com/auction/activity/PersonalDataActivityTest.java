/*
 * Tests the profile screen against the test server. It covers saving edited fields and seeing them
 * again on the Me page and a fresh profile screen. It also covers picking, cropping and uploading
 * an avatar, client-side checks of mobile, QQ and email, and the server's refusals. Members sign
 * in with MeFragmentTest.logIn, and results are checked both on screen and in the store's members
 * row.
 */
package com.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.fragment.MeFragment;
import com.auction.activity.utils.AppUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonalDataActivityTest extends ServerTest {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Copies the row while holding the server's lock, so the read does not interleave with a
	 * request being answered; the deep copy keeps later assertions on a fixed snapshot.
	 */
	private static JsonObject member(String id) {
		synchronized (server) {
			return server.store().find("members", "id", id).deepCopy();
		}
	}

	@Test
	public void profileEditIsSavedAndShownAgain() throws Exception {
		MeFragmentTest.logIn("13800000001", "abc123");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final MeFragment me = new MeFragment();
		// commitNow attaches the fragment at once, so its view exists for the wait below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return me.getView().findViewById(R.id.tv_loginout).getVisibility() == View.VISIBLE
						&& Screens.answered(host, 2);
			}
		});
		me.getView().findViewById(R.id.iv_mine).performClick();
		// The intent is kept so the profile screen's result can later be delivered to the host for
		// this same start.
		Intent open = shadowOf(host).getNextStartedActivity();

		final PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class, open).setup().get();
		assertEquals("墨香", text(profile, R.id.nick_name));
		assertEquals("moxiang@example.com", text(profile, R.id.et_youxiang));
		type(profile, R.id.nick_name, "墨香斋");
		type(profile, R.id.et_youxiang, "zhai@example.com");
		type(profile, R.id.et_qq, "123456");
		profile.findViewById(R.id.tv_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return profile.isFinishing();
			}
		});
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Result code 2 is what the Me page reacts to by loading the member again, which the test
		// delivers next.
		assertEquals(2, shadowOf(profile).getResultCode());
		assertEquals("墨香斋", member("1").get("nickname").getAsString());

		// The profile screen's result makes the Me page load the member again.
		shadowOf(host).receiveResult(open, 2, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "墨香斋".equals(((TextView) me.getView().findViewById(R.id.tv_username)).getText().toString());
			}
		});
		// A fresh profile screen is built only after QQ reaches shared preferences, since the
		// assertions below expect the new values there.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "123456".equals(AppUtils.getStringSharedPreferences(profile, "qq", ""));
			}
		});
		PersonalDataActivity again = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		assertEquals("墨香斋", text(again, R.id.nick_name));
		assertEquals("zhai@example.com", text(again, R.id.et_youxiang));
		assertEquals("123456", text(again, R.id.et_qq));
	}

	@Test
	public void avatarUploadChangesTheShownAvatarAndIsSaved() throws Exception {
		MeFragmentTest.logIn("13800000001", "abc123");
		// The device has its SD card, where the app keeps the picture it crops and uploads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		profile.findViewById(R.id.iv_mine).performClick();
		profile.menuWindow.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		assertFalse(profile.menuWindow.isShowing());
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		Uri picked = Uri.parse("content://media/external/images/media/1");
		// The stub PNG's bytes are registered as the picked image's content, so the screen's read
		// of the picked URI yields a real picture.
		byte[] png = Files.readAllBytes(new File("stubs/img/avatar.png").toPath());
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(profile).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());

		Bitmap cropped = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The cropped bitmap comes back in the "data" extra of the crop result.
		shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppUtils.getStringSharedPreferences(profile, "head_path", "").length() > 0;
			}
		});
		String path = AppUtils.getStringSharedPreferences(profile, "head_path", "");
		// headUrl is the server's files URL with the stored path appended, while the member row
		// keeps only the path.
		assertEquals("http://" + server.host() + "/files/" + path, AppUtils.getStringSharedPreferences(profile, "headUrl", ""));
		byte[] uploaded;
		synchronized (server) {
			uploaded = server.store().files.get(path);
		}
		// The uploaded bytes must equal the file at the crop intent's data URI, the file the
		// upload is read from.
		assertArrayEquals(Files.readAllBytes(new File(crop.getData().getPath()).toPath()), uploaded);
		// The avatar shown is the picture loaded from the display URL.
		final ImageView avatar = (ImageView) profile.findViewById(R.id.iv_mine);
		final String url = AppUtils.getStringSharedPreferences(profile, "headUrl", "");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The avatar counts as shown only when its drawable holds the same Bitmap instance
				// cached for headUrl.
				List<Bitmap> loaded = MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache());
				return !loaded.isEmpty() && avatar.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) avatar.getDrawable()).getBitmap() == loaded.get(0);
			}
		});

		profile.findViewById(R.id.tv_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return profile.isFinishing();
			}
		});
		assertEquals(path, member("1").get("headimgurl").getAsString());
	}

	@Test
	public void badEmailPhoneOrQqShowTheirTipAndSendNothing() throws Exception {
		MeFragmentTest.logIn("13800000001", "abc123");
		PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		type(profile, R.id.nick_name, "改名");
		// Each bad field is rejected on click before any request, so each toast is read at once.
		// The order is mobile first, then QQ, then email, each field fixed before the next is
		// broken.
		type(profile, R.id.mobile, "1380000");
		profile.findViewById(R.id.tv_save).performClick();
		assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.mobile, "13800000001");
		type(profile, R.id.et_qq, "1234");
		profile.findViewById(R.id.tv_save).performClick();
		assertEquals("QQ格式不正确", ShadowToast.getTextOfLatestToast());
		type(profile, R.id.et_qq, "");
		type(profile, R.id.et_youxiang, "moxiang@");
		profile.findViewById(R.id.tv_save).performClick();
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		// The pause and trivial wait leave room for any stray request; the toast and stored
		// nickname staying unchanged show nothing was sent.
		Thread.sleep(300);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("墨香", member("1").get("nickname").getAsString());
	}

	@Test
	public void serverRefusesALoggedOutSaveAndAnotherMembersNumber() throws Exception {
		// Not signed in, the save reaches the server, which refuses it; the screen stays open.
		PersonalDataActivity profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		type(profile, R.id.nick_name, "游客");
		type(profile, R.id.mobile, "13900000009");
		profile.findViewById(R.id.tv_save).performClick();
		waitForToast();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());

		// Clearing toasts makes waitForToast wait for the new refusal rather than the old one.
		ShadowToast.reset();
		MeFragmentTest.logIn("13800000001", "abc123");
		profile = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
		// This number belongs to another member, so the server refuses it and member 1 keeps
		// 13800000001.
		type(profile, R.id.mobile, "13800000002");
		profile.findViewById(R.id.tv_save).performClick();
		waitForToast();
		assertEquals("该手机号已被使用", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		assertEquals("13800000001", member("1").get("mobile").getAsString());
		assertTrue(server.store().find("members", "mobile", "13900000009") == null);
	}
}
