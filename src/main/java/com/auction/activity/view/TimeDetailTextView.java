package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown on the detail screens: the given label followed by the time
 * left.
 */
public class TimeDetailTextView extends CountDownTextView {

	private String mLabel = "";

	public TimeDetailTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(String label, long[] times) {
		mLabel = label;
		setTimeParts(times);
	}

	@Override
	CharSequence getTimeText(long seconds) {
		return mLabel + format(seconds);
	}
}
