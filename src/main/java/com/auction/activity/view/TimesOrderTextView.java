/*
 * Counts down to a deadline, showing "剩余" plus the days, hours, minutes and seconds left.
 */
package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown of an order row to its deadline.
 */
public class TimesOrderTextView extends CountDownTextView {

	public TimesOrderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null times array counts as zero seconds left.
	 */
	public void setTimes(long[] times) {
		setTimeParts(times);
	}

	@Override
	CharSequence getTimeText(long seconds) {
		return "剩余" + format(seconds);
	}
}
