/*
 * Backs a list view with MoneyCutModel rows, filling each row from the tips_list_item layout with
 * a price, a title built from that price, and a begin-to-end time range. The int type given at
 * construction sets the action label the same way for every row. Types 1 and 2 each set a
 * different fixed text, and type 2 also swaps in a gray button background. Any other value leaves
 * the label as inflated.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.models.MoneyCutModel;

import java.util.List;

public class MoneyCutAdapter extends BaseAdapter {
	int type;
	List<MoneyCutModel> list;
	Context context;

	public MoneyCutAdapter(int type, Context context,
			List<MoneyCutModel> list) {
		this.context = context;
		this.list = list;
		this.type = type;

	}

	@Override
	public int getCount() {
		// Treats a null list as empty instead of throwing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			hold = new ViewHold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tips_list_item, null);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		// These lookups run on every call, even when the holder comes from a recycled row, so the
		// holder saves only its allocation and not the findViewById work.
		hold.tips_imageview = (LinearLayout) convertView
				.findViewById(R.id.tips_imageview);
		hold.tv_use = (TextView) convertView.findViewById(R.id.tv_use);

		hold.tv_left_title = (TextView) convertView
				.findViewById(R.id.tv_left_title);

		hold.tv_how_much = (TextView) convertView
				.findViewById(R.id.tv_how_much);

		hold.tv_time_show = (TextView) convertView
				.findViewById(R.id.tv_time_show);

		if (list.size() > 0) {
			
			if (type == 1) {
				
				hold.tv_use.setText("马上使用");
			}
			if (type == 2) {
				hold.tv_use.setText("已使用");
				hold.tv_use.setBackgroundResource(R.drawable.button_shape_gray);
			}

			// The price appears twice: after a ¥ sign here, and in the title below followed by a
			// fixed suffix.
			hold.tv_how_much.setText("¥" +list.get(position).getPrice());
			hold.tv_left_title.setText(list.get(position).getPrice()
					+ "元优惠券");

			hold.tv_time_show.setText(list.get(position).getBegin_time()
					+ "至" + list.get(position).getEnd_time());

		}

		return convertView;
	}

	static class ViewHold {
		public LinearLayout tips_imageview;

		public TextView tv_use;

		public TextView tv_left_title;

		public TextView tv_how_much;
		public TextView tv_time_show;

	}
}
