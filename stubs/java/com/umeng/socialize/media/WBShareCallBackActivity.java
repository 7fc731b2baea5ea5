/*
 * Stand-in for the share SDK, which no registry serves: the screen the Weibo client returns to
 * after a share. Shares go through Android's share chooser here, so no reply ever comes back and
 * the screen just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
