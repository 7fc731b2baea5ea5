/*
 * Stand-in for the pull-to-refresh widget library, which no registry serves: a vertical
 * LinearLayout that holds the refreshable view and a label for each end. A drag down while the
 * view shows its first row, or up while it shows its last row, that goes past a threshold and is
 * let go starts a refresh and calls OnRefreshListener2 for that end, as the Mode allows.
 * onRefreshComplete() ends the refresh. setRefreshing() starts one from code in the current mode
 * (pull-down, or pull-up when the mode is PULL_FROM_END or the last pull was a pull-up).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.auction.activity.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		// The values of the ptrMode attribute: 0x1 is the start, 0x2 the end, 0x3 both.
		static Mode mapIntToValue(int value) {
			switch (value) {
			case 0x0:
				return DISABLED;
			case 0x2:
				return PULL_FROM_END;
			case 0x3:
				return BOTH;
			default:
				return PULL_FROM_START;
			}
		}

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE_DP = 60;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	// The end being pulled, or null when no pull is under way.
	private Mode mPullingFrom;
	private float mInitialY;
	private int mTouchSlop;
	private int mPullDistance;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0x1));
		}
		a.recycle();
		mCurrentMode = mMode == Mode.BOTH ? Mode.PULL_FROM_START : mMode;

		// The inner view is built from the same XML attributes (numColumns, divider, ...), but it
		// must not take the wrapper's id.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		addLoadingLayouts(mHeaderLayout, mFooterLayout);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	// By default the labels sit above and below the refreshable view.
	protected void addLoadingLayouts(LoadingLayout header, LoadingLayout footer) {
		addView(header, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart,
			final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) {
					mHeaderLayout.setPullLabel(label);
				}
				if (includeEnd) {
					mFooterLayout.setPullLabel(label);
				}
			}
		};
	}

	public final void setRefreshing() {
		if (!mRefreshing && mCurrentMode != Mode.DISABLED) {
			startRefreshing(mCurrentMode);
		}
	}

	public final void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderLayout.reset();
			mFooterLayout.reset();
		}
	}

	private void startRefreshing(Mode from) {
		mRefreshing = true;
		mCurrentMode = from;
		if (from == Mode.PULL_FROM_END) {
			mFooterLayout.refreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		} else {
			mHeaderLayout.refreshing();
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onPullDownToRefresh(this);
			}
		}
	}

	// Starts a pull when the finger has moved past the touch slop towards an end the mode allows
	// and the view is showing that end.
	private void checkForPull(float y) {
		if (mRefreshing || mPullingFrom != null) {
			return;
		}
		float dy = y - mInitialY;
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPullingFrom = Mode.PULL_FROM_START;
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPullingFrom = Mode.PULL_FROM_END;
		}
	}

	private LoadingLayout pullingLayout() {
		return mPullingFrom == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPullingFrom = null;
			break;
		case MotionEvent.ACTION_MOVE:
			checkForPull(event.getY());
			break;
		}
		return mPullingFrom != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPullingFrom = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkForPull(event.getY());
			if (mPullingFrom != null) {
				float distance = Math.abs(event.getY() - mInitialY);
				if (distance >= mPullDistance) {
					pullingLayout().releaseToRefresh();
				} else {
					pullingLayout().pulling();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPullingFrom != null) {
				Mode from = mPullingFrom;
				mPullingFrom = null;
				if (Math.abs(event.getY() - mInitialY) >= mPullDistance) {
					startRefreshing(from);
				} else {
					(from == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).reset();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPullingFrom != null) {
				pullingLayout().reset();
				mPullingFrom = null;
			}
			return true;
		}
		return false;
	}
}
