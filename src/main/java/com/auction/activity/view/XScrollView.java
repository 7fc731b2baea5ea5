package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.auction.activity.R;

/**
 * ScrollView around one content view (setView), with a pull-down header that asks for a refresh
 * and a footer that asks for more, by a pull-up or a tap.
 */
public class XScrollView extends ScrollView {

	private static final int SCROLL_BACK_HEADER = 0;
	private static final int SCROLL_BACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// The footer must be pulled this far, in px, to load more.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// A pull moves the header or footer by this fraction of the finger's travel.
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXScrollViewListener mScrollListener;

	private LinearLayout mLayout;
	private FrameLayout mContentLayout;

	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	/** The load-more footer; hidden while load-more is off. */
	public View mFooterView;
	private XListViewFooter mFooter;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XScrollView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vw_xscrollview_layout, null);
		mHeaderView = new XListViewHeader(context);
		mContentLayout = new FrameLayout(context);
		mFooter = new XListViewFooter(context);
		mFooterView = mFooter;
		mLayout.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mContentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLayout.addView(mFooterView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Load-more is off until setPullLoadEnable(true).
		mFooterView.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnablePullLoad) {
					startLoadMore();
				}
			}
		});
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderView.getContentHeight();
					}
				});
	}

	/**
	 * Puts content in place of any earlier content view, at once.
	 */
	public void setView(View content) {
		mContentLayout.removeAllViews();
		ViewGroup parent = (ViewGroup) content.getParent();
		if (parent != null) {
			parent.removeView(content);
		}
		mContentLayout.addView(content, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	/**
	 * Shows or hides the footer. Enabling also ends a running load, so that callers may call this
	 * after each page instead of stopLoadMore.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		if (enable) {
			mFooterView.setVisibility(View.VISIBLE);
			mFooter.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooter.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mScrollListener = l;
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		return getScrollY() + getHeight() >= mLayout.getHeight();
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
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		int height = mFooter.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooter.setState(XListViewFooter.STATE_READY);
			} else {
				mFooter.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooter.setBottomMargin(height);
		// The footer grew below the visible area; follow it once it has been laid out.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, mLayout.getHeight() - getHeight());
			}
		});
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooter.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooter.setState(XListViewFooter.STATE_LOADING);
		if (mScrollListener != null) {
			mScrollListener.onLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down event may go to a child, so the start of a pull is taken here.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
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
			if (mEnablePullRefresh && isTop()
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: the pull opens the header instead of scrolling.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (mEnablePullLoad && isBottom()
					&& (mFooter.getBottomMargin() > 0 || deltaY < 0)) {
				// At the bottom: the pull lifts the footer.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		default:
			mLastY = -1;
			if (isTop()) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mScrollListener != null) {
						mScrollListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (isBottom()) {
				if (mEnablePullLoad && mFooter.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooter.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * Receives the pull-down (refresh) and pull-up or footer tap (load more) of the scroll view.
	 */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
