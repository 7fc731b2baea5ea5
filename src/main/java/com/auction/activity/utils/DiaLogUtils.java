package com.auction.activity.utils;

import android.app.AlertDialog;
import android.content.Context;

public class DiaLogUtils {

	/**
	 * Shows the text in a simple dialog with one confirm button.
	 */
	public static void showDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
