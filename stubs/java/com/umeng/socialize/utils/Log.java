/*
 * Stand-in for the share SDK, which no registry serves: its logger, writing to Android's log.
 */
package com.umeng.socialize.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
