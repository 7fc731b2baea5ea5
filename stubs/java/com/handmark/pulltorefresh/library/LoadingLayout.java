/*
 * Stand-in for the pull-to-refresh widget library, which no registry serves: the label of one end.
 * It is hidden (zero height) until a pull starts, then shows the pull, release or refreshing text.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

class LoadingLayout extends FrameLayout {
	private final TextView mText;
	private CharSequence mPullLabel;
	private final CharSequence mReleaseLabel;
	private final CharSequence mRefreshingLabel;

	LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
			CharSequence refreshingLabel) {
		super(context);
		mPullLabel = pullLabel;
		mReleaseLabel = releaseLabel;
		mRefreshingLabel = refreshingLabel;
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		mText.setPadding(padding, padding, padding, padding);
		mText.setVisibility(View.GONE);
		addView(mText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	void setPullLabel(CharSequence label) {
		mPullLabel = label;
	}

	void pulling() {
		show(mPullLabel);
	}

	void releaseToRefresh() {
		show(mReleaseLabel);
	}

	void refreshing() {
		show(mRefreshingLabel);
	}

	void reset() {
		mText.setVisibility(View.GONE);
	}

	private void show(CharSequence label) {
		mText.setText(label);
		mText.setVisibility(View.VISIBLE);
	}
}
