package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown to the start of the next auction session.
 */
public class TimeDownView extends CountDownTextView {

	public TimeDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		setTimeParts(times);
	}

	@Override
	CharSequence getTimeText(long seconds) {
		return "距下场开拍" + format(seconds);
	}
}
