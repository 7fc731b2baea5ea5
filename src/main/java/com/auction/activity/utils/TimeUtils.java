package com.auction.activity.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Server time in Unix seconds (as a string) to "yyyy-MM-dd HH:mm:ss".
	 */
	public static String times(String time) {
		long seconds = Long.parseLong(time.trim());
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
				seconds * 1000));
	}
}
