package com.auction.activity.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class ListViewUtils {

	/**
	 * Sets the grid's height to show all its rows, for a grid inside a scroll
	 * view. It runs after the grid's next layout, when the column count and
	 * width are known.
	 */
	public static void setListViewHeightBasedOnChildren(final GridView gridView) {
		gridView.post(new Runnable() {

			@Override
			public void run() {
				ListAdapter adapter = gridView.getAdapter();
				if (adapter == null) {
					return;
				}
				int columns = Math.max(gridView.getNumColumns(), 1);
				int widthSpec = View.MeasureSpec.makeMeasureSpec(
						gridView.getColumnWidth(), View.MeasureSpec.EXACTLY);
				int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int count = adapter.getCount();
				int rows = (count + columns - 1) / columns;
				int totalHeight = 0;
				for (int row = 0; row < rows; row++) {
					int rowHeight = 0;
					for (int i = row * columns; i < count
							&& i < (row + 1) * columns; i++) {
						View item = adapter.getView(i, null, gridView);
						item.measure(widthSpec, heightSpec);
						rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
					}
					totalHeight += rowHeight;
				}
				if (rows > 1) {
					totalHeight += gridView.getVerticalSpacing() * (rows - 1);
				}
				ViewGroup.LayoutParams params = gridView.getLayoutParams();
				params.height = totalHeight + gridView.getPaddingTop()
						+ gridView.getPaddingBottom();
				gridView.setLayoutParams(params);
			}
		});
	}
}
