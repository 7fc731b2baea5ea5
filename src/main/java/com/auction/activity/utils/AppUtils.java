/*
 * Reads and writes string, boolean and int values in one private preferences file, and turns a
 * date into a weekday label. Each setter takes a fresh editor and calls commit, which writes
 * synchronously before returning.
 */
package com.auction.activity.utils;

import java.util.Calendar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login state and user data in one preferences file, so logout can clear it all at once.
 */
public class AppUtils {

	/**
	 * Every getter and setter here uses this file name, so they all share one store.
	 */
	private static final String PREFS_NAME = "auction";

	private static final String[] WEEKS = { "周日", "周一", "周二", "周三", "周四",
			"周五", "周六" };

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getSharedPreferencesEditor(
			Context context) {
		return getSharedPreferences(context).edit();
	}

	public static String getStringSharedPreferences(Context context,
			String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	public static void setStringSharedPreferences(Context context, String key,
			String value) {
		getSharedPreferencesEditor(context).putString(key, value).commit();
	}

	public static boolean getBooleanSharedPreferences(Context context,
			String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void setBooleanSharedPreferences(Context context,
			String key, boolean value) {
		getSharedPreferencesEditor(context).putBoolean(key, value).commit();
	}

	public static int getIntSharedPreferences(Context context, String key,
			int defValue) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static void setIntSharedPreferences(Context context, String key,
			int value) {
		getSharedPreferencesEditor(context).putInt(key, value).commit();
	}

	/**
	 * Weekday label of a date, e.g. "周六". monthOfYear is 0-based, as DatePicker gives it.
	 */
	public static String getWeek(int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so the calendar holds only the date set next.
		c.clear();
		// Calendar is lenient by default, so an out-of-range day rolls over; day 32 of month 0
		// becomes the first day of month 1.
		c.set(year, monthOfYear, dayOfMonth);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes WEEKS,
		// which starts at Sunday; Saturday gives WEEKS[6].
		return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
