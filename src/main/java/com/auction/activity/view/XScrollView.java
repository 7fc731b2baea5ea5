package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.auction.activity.R;

/**
 * ScrollView around one content view (setView), with a pull-down header that asks for a refresh
 * and a footer that asks for more, by a pull-up or a tap.
 */
public class XScrollView extends ScrollView {

	private PullController mPull;
	private IXScrollViewListener mScrollListener;

	private LinearLayout mLayout;
	private FrameLayout mContentLayout;

	/** The load-more footer; hidden while load-more is off. */
	public View mFooterView;
	private XListViewFooter mFooter;

	public XScrollView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPull = new PullController(this, new PullController.Host() {
			@Override
			public boolean isAtTop() {
				return getScrollY() <= 0;
			}

			@Override
			public boolean isAtBottom() {
				return getScrollY() + getHeight() >= mLayout.getHeight();
			}

			@Override
			public void onHeaderPulled() {
			}

			@Override
			public void onFooterPulled() {
				// The footer grew below the visible area; follow it once it has been laid out.
				post(new Runnable() {
					@Override
					public void run() {
						scrollTo(0, mLayout.getHeight() - getHeight());
					}
				});
			}

			@Override
			public void onRefresh() {
				if (mScrollListener != null) {
					mScrollListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mScrollListener != null) {
					mScrollListener.onLoadMore();
				}
			}
		});
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.vw_xscrollview_layout, null);
		mContentLayout = new FrameLayout(context);
		mFooter = mPull.getFooter();
		mFooterView = mFooter;
		mLayout.addView(mPull.getHeader(), new LinearLayout.LayoutParams(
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
				if (mPull.isPullLoadEnabled()) {
					mPull.startLoadMore();
				}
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
		mPull.setPullRefreshEnable(enable);
	}

	/**
	 * Shows or hides the footer. Enabling also ends a running load, so that callers may call this
	 * after each page instead of stopLoadMore.
	 */
	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
		if (enable) {
			mFooterView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mScrollListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The down event may go to a child, so the start of a pull is taken here.
		mPull.onInterceptTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A pull that opens the header or lifts the footer does not scroll the view.
		if (mPull.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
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
