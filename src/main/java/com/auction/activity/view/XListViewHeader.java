/*
 * Sets the height of an outer container directly from the pull distance, while the inner content
 * keeps its own measured height. setState switches between an arrow with a hint and a progress
 * bar. It turns the arrow up when the state becomes READY and turns it back down when the state
 * returns to NORMAL. setVisibleHeight and getVisibleHeight use the container's layout height, and
 * getContentHeight uses the measured content height.
 */
package com.auction.activity.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.auction.activity.R;

/**
 * Pull-down header of XListView and XScrollView. Its visible height grows with the pull; the
 * content inside keeps its own height, which is the distance needed to start a refresh.
 */
class XListViewHeader extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * -1 matches no state, so the constructor's setState(STATE_NORMAL) is not skipped by the early
	 * return.
	 */
	private int mState = -1;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	XListViewHeader(Context context) {
		super(context);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		// Height 0 keeps the header collapsed until setVisibleHeight is called.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setGravity(Gravity.BOTTOM);
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) mContainer.findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);

		// Half a turn about the arrow's centre in 180 ms; fillAfter leaves the arrow pointing up
		// after the animation ends instead of snapping back.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		// The reverse turn, from -180 back to 0 degrees, used when the state drops from READY to
		// NORMAL.
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);
		setState(STATE_NORMAL);
	}

	void setState(int state) {
		// Repeating the current state returns at once, so a running arrow animation is not
		// restarted.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			// Clears the fill-after rotation before hiding, so the arrow is upright when it is
			// shown again.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// From READY the arrow turns back down; from REFRESHING its rotation is just cleared;
			// from the initial -1 nothing is animated.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			} else if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText("下拉刷新");
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				// Clearing first drops a running down-turn, so the up-turn starts from 0 degrees.
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
			}
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在加载...");
			break;
		}
		// Stored last because the switch above compares against the previous state.
		mState = state;
	}

	void setVisibleHeight(int height) {
		// A negative pull distance is stored as 0, e.g. -20 collapses the header fully.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		// Reads the stored layout height rather than a measured one, so it reflects the last
		// setVisibleHeight at once, before any layout pass.
		return mContainer.getLayoutParams().height;
	}

	/**
	 * Height of the header content: pulling further than this starts a refresh.
	 */
	int getContentHeight() {
		// getHeight is 0 until the header has been laid out, so this threshold is only meaningful
		// after the first layout.
		return mContent.getHeight();
	}
}
