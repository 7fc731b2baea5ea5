/*
 * Stand-in for the share SDK, which no registry serves: open() hands the title, the text and the
 * link to Android's share chooser (ACTION_SEND, plain text), started from the activity. The
 * listener then gets onResult, or onError if nothing can take the share. The chooser does not
 * tell which app was picked, so the platform reported is the first of the display list. The
 * image is not sent: a plain-text share carries none.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
	private final Activity mActivity;
	private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
	private String mTitle;
	private String mText;
	private String mTargetUrl;
	private UMShareListener mListener;

	public ShareAction(Activity activity) {
		mActivity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		mDisplayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		mTitle = title;
		return this;
	}

	public ShareAction withText(String text) {
		mText = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		mTargetUrl = url;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		mListener = listener;
		return this;
	}

	public void open() {
		SHARE_MEDIA platform = mDisplayList.length > 0 ? mDisplayList[0] : null;
		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(mText)) {
			body.append(mText);
		}
		if (!TextUtils.isEmpty(mTargetUrl)) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(mTargetUrl);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		try {
			mActivity.startActivity(Intent.createChooser(send, mTitle));
		} catch (ActivityNotFoundException e) {
			if (mListener != null) {
				mListener.onError(platform, e);
			}
			return;
		}
		if (mListener != null) {
			mListener.onResult(platform);
		}
	}
}
