package com.auction.activity.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that counts down once a second to zero, then stops. Subclasses
 * give the text for the seconds left. Text set from outside (e.g. "已结束")
 * stops the count.
 */
abstract class CountDownTextView extends TextView implements Runnable {

	private long mEndTime;
	private boolean mRun;
	private boolean mShowing;

	CountDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Retargets the count to {days, hours, minutes, seconds} from now; null
	 * counts as zero.
	 */
	void setTimeParts(long[] times) {
		long seconds = 0;
		if (times != null) {
			seconds = times[0] * 86400 + times[1] * 3600 + times[2] * 60
					+ times[3];
		}
		mEndTime = SystemClock.elapsedRealtime() + seconds * 1000;
		if (mRun) {
			run();
		} else {
			show(left());
		}
	}

	public boolean isRun() {
		return mRun;
	}

	@Override
	public void run() {
		removeCallbacks(this);
		long left = left();
		show(left);
		mRun = left > 0;
		if (mRun) {
			// next whole second of the count
			long delay = (mEndTime - SystemClock.elapsedRealtime()) % 1000;
			postDelayed(this, delay > 0 ? delay : 1000);
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (!mShowing) {
			removeCallbacks(this);
			mRun = false;
		}
		super.setText(text, type);
	}

	abstract CharSequence getTimeText(long seconds);

	static String format(long seconds) {
		return seconds / 86400 + "天" + seconds % 86400 / 3600 + "时"
				+ seconds % 3600 / 60 + "分" + seconds % 60 + "秒";
	}

	private long left() {
		long left = (mEndTime - SystemClock.elapsedRealtime() + 999) / 1000;
		return left > 0 ? left : 0;
	}

	private void show(long seconds) {
		mShowing = true;
		setText(getTimeText(seconds));
		mShowing = false;
	}
}
