/*
 * Turns a list of bid records into rows. Row views are reused through a holder tag, and long
 * nicknames are masked before being shown next to the price.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Record;

import java.util.ArrayList;

/**
 * Bid history rows, in server order: bidder and price.
 */
public class RecordMoneyAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Record> mList;

	public RecordMoneyAdapter(Context context, ArrayList<Record> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder;
		// A row is inflated only when there is none to recycle; the holder stored as the tag saves
		// looking up the two text views again.
		if (convertView == null) {
			holder = new RecordHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_record_money, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		String name = mList.get(position).getNickname();
		// Phone-number names are masked as on the detail screens: "13812345678" shows as
		// "138****5678".
		if (name != null && name.length() >= 11) {
			// Only the first 11 characters are used, so a longer name also loses its tail: the 12
			// characters "abcdefghijkl" become "abc****hijk". Null names and names shorter than 11
			// are shown unchanged.
			name = name.substring(0, 3) + "****" + name.substring(7, 11);
		}
		holder.tv_name.setText(name);
		// The price string is shown as given after the yuan sign, with no number formatting.
		holder.tv_money.setText("¥" + mList.get(position).getPrice());
		return convertView;
	}

	public class RecordHolder {
		public TextView tv_name;
		public TextView tv_money;
	}
}
