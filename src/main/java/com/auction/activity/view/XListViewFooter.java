/*
 * Shows either a hint text or a progress bar in the same place, and sets the bottom margin of its
 * inner content view. The owner calls setState as a pull-up crosses its threshold or a load
 * starts, and calls setBottomMargin and getBottomMargin while the finger moves. hide and show
 * collapse and restore the content height without touching the margin.
 */
package com.auction.activity.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auction.activity.R;

/**
 * Load-more footer of XListView and XScrollView. Its bottom margin grows with a pull-up.
 */
class XListViewFooter extends LinearLayout {
	/**
	 * Values for setState: only LOADING swaps the hint for the progress bar, and any value other
	 * than READY or LOADING shows the normal hint.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	XListViewFooter(Context context) {
		super(context);
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		if (state == STATE_LOADING) {
			// INVISIBLE rather than GONE keeps the hidden view's space, so the footer height does
			// not change between states.
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
		}
	}

	void setBottomMargin(int height) {
		// A negative value is clamped, e.g. setBottomMargin(-15) stores a margin of 0.
		if (height < 0) {
			height = 0;
		}
		// This cast holds only while the content view's parent in the inflated layout is a
		// LinearLayout.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	/**
	 * Collapses the footer to no height, for a list that has nothing more to load.
	 */
	void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Only the height is zeroed; the bottom margin stays, and show restores WRAP_CONTENT
		// rather than any earlier fixed height.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
