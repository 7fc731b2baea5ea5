/*
 * Stand-in for the multi-column (staggered) list library, which no registry serves: a vertically
 * scrolling list that lays the adapter's views out in columns, each next item going to the
 * shortest column, and reports item clicks. It makes a view for every item (no recycling). The
 * column count comes from plaColumnNumber (plaLandscapeColumnNumber in landscape), 2 by default.
 */
package com.huewu.pla.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.auction.activity.R;
import com.huewu.pla.lib.internal.PLA_AdapterView;

public class MultiColumnListView extends PLA_AdapterView<ListAdapter> {
	private final ColumnLayout mColumns;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillItems();
		}

		@Override
		public void onInvalidated() {
			fillItems();
		}
	};

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
		int columns = a.getInt(R.styleable.MultiColumnListView_plaColumnNumber, 2);
		int landscapeColumns = a.getInt(R.styleable.MultiColumnListView_plaLandscapeColumnNumber,
				columns);
		int paddingLeft = a.getDimensionPixelSize(
				R.styleable.MultiColumnListView_plaColumnPaddingLeft, 0);
		int paddingRight = a.getDimensionPixelSize(
				R.styleable.MultiColumnListView_plaColumnPaddingRight, 0);
		a.recycle();
		boolean landscape = getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;

		mColumns = new ColumnLayout(context, landscape ? landscapeColumns : columns);
		mColumns.setPadding(paddingLeft, 0, paddingRight, 0);
		ScrollView scroller = new ScrollView(context);
		scroller.addView(mColumns, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addView(scroller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillItems();
	}

	private void fillItems() {
		mColumns.removeAllViews();
		final ListAdapter adapter = mAdapter;
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			View item = adapter.getView(position, null, mColumns);
			// Each item gets its own click listener here, which replaces any click listener the
			// adapter set on the item's root view. The library's list does not do this: like
			// Android's AbsListView, it detects item clicks from its own touch handling.
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, adapter.getItemId(position));
				}
			});
			mColumns.addView(item);
		}
	}

	// Measures every item at the column width and stacks it under the shortest column.
	private static class ColumnLayout extends ViewGroup {
		private final int mColumnCount;
		private int[] mLefts;
		private int[] mTops;

		ColumnLayout(Context context, int columnCount) {
			super(context);
			mColumnCount = columnCount;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / mColumnCount;
			int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
			int[] heights = new int[mColumnCount];
			int count = getChildCount();
			mLefts = new int[count];
			mTops = new int[count];
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				int childHeightSpec = lp.height >= 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(childWidthSpec, childHeightSpec);
				int column = 0;
				for (int c = 1; c < mColumnCount; c++) {
					if (heights[c] < heights[column]) {
						column = c;
					}
				}
				mLefts[i] = getPaddingLeft() + column * columnWidth;
				mTops[i] = getPaddingTop() + heights[column];
				heights[column] += child.getMeasuredHeight();
			}
			int tallest = 0;
			for (int h : heights) {
				tallest = Math.max(tallest, h);
			}
			setMeasuredDimension(width,
					resolveSize(tallest + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
						mTops[i] + child.getMeasuredHeight());
			}
		}
	}
}
