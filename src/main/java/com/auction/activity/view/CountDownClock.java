/*
 * A button that start() disables and counts down once a second, then restores its label and
 * enables again. Calling start() again cancels the running timer first.
 */
package com.auction.activity.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * SMS code button: start() disables it and shows the seconds left, then
 * restores its label.
 */
public class CountDownClock extends Button {

	private long mCountMillSecond = 60 * 1000L;
	private CharSequence mLabel;
	private CountDownTimer mTimer;

	public CountDownClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (TextUtils.isEmpty(getText())) {
			setText("获取验证码");
		}
		// Captured once here, so text set after construction is replaced by this label when a
		// count ends.
		mLabel = getText();
	}

	public void setCountMillSecond(long millSecond) {
		mCountMillSecond = millSecond;
	}

	public void start() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		setEnabled(false);
		mTimer = new CountDownTimer(mCountMillSecond, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 59,400 ms left shows 60.
				setText((millisUntilFinished + 999) / 1000 + "秒后重发");
			}

			@Override
			public void onFinish() {
				setText(mLabel);
				setEnabled(true);
			}
		}.start();
	}
}
