package com.auction.activity.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for a scrolling parent: its height follows the content of the page chosen with
 * resetHeight, so the parent can scroll the whole page.
 */
public class ChildViewPager extends ViewPager {

	private int current = 0;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sizes the pager to the content of the page at position.
	 */
	public void resetHeight(int position) {
		current = position;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The first pass adds the pages and fixes the width.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int pageWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Pages are laid out side by side, so a page that has been laid out at current starts at
		// this offset. A page not laid out yet still has width 0.
		int left = getPaddingLeft() + current * (pageWidth + getPageMargin());
		int height = -1;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (((LayoutParams) child.getLayoutParams()).isDecor) {
				continue;
			}
			child.measure(childWidthSpec, childHeightSpec);
			int h = child.getMeasuredHeight();
			if (h > maxHeight) {
				maxHeight = h;
			}
			if (child.getWidth() > 0 && child.getLeft() == left) {
				height = h;
			}
		}
		// Until that page has been laid out, the tallest page is used.
		if (height < 0) {
			height = maxHeight;
		}
		if (getChildCount() > 0) {
			height += getPaddingTop() + getPaddingBottom();
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}
