/*
 * Presents one row of a two-dimensional string table, chosen by filePosition, as spinner entries
 * inflated from sp_adapter. getCount counts the non-null cells of that row and getView shows the
 * cell at the given position, so for a row {"a","b",null} the count is 2 and positions 0 and 1
 * show "a" and "b".
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auction.activity.R;

public class SpinnerAdapter extends BaseAdapter {
	
	private String[][] fiedvalues;
	private int filePosition;
	private Context mContext;
	private Object object;

	public SpinnerAdapter(Context context,int filedPosition,String[][] fiedvalues) {
		this.mContext = context;
		this.filePosition = filedPosition;
		this.fiedvalues = fiedvalues;
	}

	@Override
	public int getCount() {
		int length = 0;
		for (int j = 0; j < fiedvalues[filePosition].length; j++) {
			if(null != fiedvalues[filePosition][j]){
				length++;
			}
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole selected row, not the cell at position; position itself is returned
		// only when that row is null.
		if(null != fiedvalues[filePosition])
			return fiedvalues[filePosition];
		else
			return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A fresh view is inflated on every call; converView is never reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sp_adapter, null);
		if(null != fiedvalues[filePosition]){
			TextView tv = (TextView)view.findViewById(R.id.tv_sp);
			tv.setText(fiedvalues[filePosition][position]);
		}	
		return view;
	}

}
