package com.auction.activity.utils;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/** Most banner indicator dots shown. */
	public static final int MAX_BANNER_SIZE = 5;

	/**
	 * Decodes an HTTP body as UTF-8.
	 */
	public static String byteToString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		return new String(bytes, Charset.forName("UTF-8"));
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isValidPhone(String phone) {
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public static boolean checkEmail(String email) {
		return email != null
				&& email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/**
	 * Countdown parts {days, hours, minutes, seconds} of later - now, both
	 * "yyyy-MM-dd HH:mm:ss". A later time already past gives all zeros; a time
	 * that can't be parsed gives null.
	 */
	public static long[] getTimes(String later, String now) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date end;
		Date begin;
		try {
			end = sdf.parse(later);
			begin = sdf.parse(now);
		} catch (Exception e) {
			return null;
		}
		long seconds = (end.getTime() - begin.getTime()) / 1000;
		if (seconds < 0) {
			seconds = 0;
		}
		return new long[] { seconds / 86400, seconds % 86400 / 3600,
				seconds % 3600 / 60, seconds % 60 };
	}

	/**
	 * Countdown parts to the next session's start; null when there is none
	 * (e.g. an empty next_begin_time).
	 */
	public static long[] getNextTimes(String nextBegin, String now) {
		return getTimes(nextBegin, now);
	}
}
