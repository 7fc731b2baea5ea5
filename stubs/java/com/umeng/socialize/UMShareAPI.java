/*
 * Stand-in for the share SDK, which no registry serves: the SDK entry point that activities hand
 * their results to. ShareAction reports its outcome as soon as the share chooser is started, so
 * there is no result to wait for here.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI sInstance;

	public static UMShareAPI get(Context context) {
		if (sInstance == null) {
			sInstance = new UMShareAPI();
		}
		return sInstance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
