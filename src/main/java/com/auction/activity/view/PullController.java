package com.auction.activity.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Pull-down header (refresh) and pull-up footer (load more) of XListView and XScrollView: the
 * pull, the release and the scroll back. The view they sit in places them and supplies a Host.
 */
class PullController {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// The footer must be pulled this far, in px, to load more.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// A pull moves the header or footer by this fraction of the finger's travel.
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * What differs between the views: where they are, how they follow a pull, whom they tell.
	 */
	interface Host {
		/** Whether the view shows its start, where a pull-down opens the header. */
		boolean isAtTop();

		/** Whether the view shows its end, where a pull-up lifts the footer. */
		boolean isAtBottom();

		/** Called after a pull changed the header's height. */
		void onHeaderPulled();

		/** Called after a pull changed the footer's bottom margin. */
		void onFooterPulled();

		void onRefresh();

		void onLoadMore();
	}

	private final View mView;
	private final Host mHost;

	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	/**
	 * Makes the header and footer for view, which is invalidated while they scroll back.
	 */
	PullController(View view, Host host) {
		mView = view;
		mHost = host;
		mScroller = new Scroller(view.getContext(), new DecelerateInterpolator());
		mHeaderView = new XListViewHeader(view.getContext());
		mFooterView = new XListViewFooter(view.getContext());
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderView.getContentHeight();
					}
				});
	}

	XListViewHeader getHeader() {
		return mHeaderView;
	}

	XListViewFooter getFooter() {
		return mFooterView;
	}

	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	boolean isPullLoadEnabled() {
		return mEnablePullLoad;
	}

	/**
	 * Turns load-more on or off and ends a running load; showing the footer is the view's part.
	 */
	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		if (enable) {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			if (mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
				mHeaderView.setState(XListViewHeader.STATE_READY);
			} else {
				mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		mHost.onHeaderPulled();
	}

	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header pulled only partly open stays as it is.
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mView.invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(height);
		mHost.onFooterPulled();
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mView.invalidate();
		}
	}

	void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		mHost.onLoadMore();
	}

	/**
	 * Takes the start of a pull from a down event that may go on to a child.
	 */
	void onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
	}

	/**
	 * Follows the view's touch events; true if a move went to the header or footer.
	 */
	boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && mHost.isAtTop()
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: the pull opens the header.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (mEnablePullLoad && mHost.isAtBottom()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// At the bottom: the pull lifts the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (mHost.isAtTop()) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					mHost.onRefresh();
				}
				resetHeaderHeight();
			}
			if (mHost.isAtBottom()) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return false;
	}

	/**
	 * Moves the header or footer on while it scrolls back; called from the view's computeScroll.
	 */
	void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			mView.postInvalidate();
		}
	}
}
