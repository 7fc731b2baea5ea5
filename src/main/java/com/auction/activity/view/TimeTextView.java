package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Countdown of an auction row: "距开始…" before the start, "距结束…" before the
 * end.
 */
public class TimeTextView extends CountDownTextView {

	private boolean mStart;

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times, boolean isStart) {
		mStart = isStart;
		setTimeParts(times);
	}

	@Override
	CharSequence getTimeText(long seconds) {
		return (mStart ? "距开始" : "距结束") + format(seconds);
	}
}
