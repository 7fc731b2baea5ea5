package com.auction.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pull-down header that asks for a refresh and a footer that asks for more rows,
 * by a pull-up or a tap.
 */
public class XListView extends ListView {

	private PullController mPull;
	private IXListViewListener mListViewListener;

	private XListViewFooter mFooterView;
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mPull = new PullController(this, new PullController.Host() {
			@Override
			public boolean isAtTop() {
				return getFirstVisiblePosition() == 0;
			}

			@Override
			public boolean isAtBottom() {
				return getLastVisiblePosition() == getCount() - 1;
			}

			@Override
			public void onHeaderPulled() {
				// The header is the first row; the list stays at it while it opens.
				setSelection(0);
			}

			@Override
			public void onFooterPulled() {
			}

			@Override
			public void onRefresh() {
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mListViewListener != null) {
					mListViewListener.onLoadMore();
				}
			}
		});
		addHeaderView(mPull.getHeader());
		mFooterView = mPull.getFooter();
		// Load-more is off until setPullLoadEnable(true).
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter, so it is the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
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
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mFooterView.show();
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPull.startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The list scrolls on under a pull, so the event goes on to it either way.
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		mPull.computeScroll();
		super.computeScroll();
	}

	/**
	 * Receives the pull-down (refresh) and pull-up or footer tap (load more) of the list.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
