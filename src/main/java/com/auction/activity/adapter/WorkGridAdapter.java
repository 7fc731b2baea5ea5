/*
 * Shows a user's works in a grid, with each cell holding a thumbnail, a title, a starting price
 * and an auction-state badge. getView reuses the row and its FindHolder when possible and reads
 * each field straight from the list. It converts the auction status to an int, and that value
 * decides the badge drawable, the badge label and which price view is visible.
 * notifyDataSetChanged(list) swaps in a new list and then triggers a rebind.
 */
package com.auction.activity.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.WorkProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/***
 * @see 我的作品列表 ，网格形式 GridView
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class WorkGridAdapter extends BaseAdapter {

	private Context mContext; // 初始化上下文
	private ArrayList<WorkProduct> list; // 初始化一个WorkProduct集合

	public WorkGridAdapter(Context mContext, ArrayList<WorkProduct> list) {
		this.mContext = mContext;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	//初始化控件
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FindHolder findHolder;
		if (convertView == null) {
			findHolder = new FindHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.work_grid, null);
			findHolder.niv_image = (ImageView) convertView
					.findViewById(R.id.iv_products);
			findHolder.tv_work = (TextView) convertView
					.findViewById(R.id.tv_work);
			findHolder.tv_grid_title = (TextView) convertView
					.findViewById(R.id.tv_grid_title);// 商品名字
			findHolder.tv_grid_money_cj = (TextView) convertView
					.findViewById(R.id.tv_grid_money_cj);// 成交价格
			findHolder.tv_grid_money = (TextView) convertView
					.findViewById(R.id.tv_grid_money);// 起拍价格
			findHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			convertView.setTag(findHolder);
		} else {
			findHolder = (FindHolder) convertView.getTag();

		}

		// Turns the auction status into an int, so the switch below can branch on the values 1 to
		// 4.
		int status = Integer.valueOf(list.get(position).getAuction_status());

		// Built again on every bind; the image is cached in memory and decoded as RGB_565, which
		// uses 2 bytes per pixel instead of 4 for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// An image is requested only when the small thumbnail URL is not null.
		if (list.get(position).getThumb_list_small() != null) {
			ImageLoader.getInstance().displayImage(
					list.get(position).getThumb_list_small(),
					findHolder.niv_image, options);
		}
		findHolder.tv_grid_title.setText(list.get(position).getTitle());
		findHolder.tv_grid_money.setText("¥"
				+ list.get(position).getProduct_new());
		// These defaults are set on every bind because only case 3 swaps them; without them, a
		// recycled cell from an ended auction would keep showing the deal price.
		findHolder.tv_money.setVisibility(View.VISIBLE);
		findHolder.tv_grid_money_cj.setVisibility(View.GONE);
		// Status 1 is 预拍, 2 is 拍卖中, 3 is 已结束 and 4 is 流拍; statuses 3 and 4 share the work3_shape
		// background.
		switch (status) {
		case 1:
			findHolder.tv_work.setBackground(mContext.getResources()
					.getDrawable(R.drawable.work2_shape));
			findHolder.tv_work.setText("预拍");
			break;
		case 2:
			findHolder.tv_work.setBackground(mContext.getResources()
					.getDrawable(R.drawable.work1_shape));
			findHolder.tv_work.setText("拍卖中");
			break;
		case 3:
			findHolder.tv_work.setBackground(mContext.getResources()
					.getDrawable(R.drawable.work3_shape));
			findHolder.tv_work.setText("已结束");// 进行完成的作品，成交价
			findHolder.tv_grid_money_cj.setVisibility(View.VISIBLE);
			findHolder.tv_money.setVisibility(View.GONE);
			break;
		case 4:
			// 流拍: unsold, so there is no deal price.
			findHolder.tv_work.setBackground(mContext.getResources()
					.getDrawable(R.drawable.work3_shape));
			findHolder.tv_work.setText("流拍");
			break;
		}
		// Stores the item's id and status on the holder, so code that holds the cell view can read
		// them back through getTag().
		findHolder.id = list.get(position).getId();
		findHolder.auction_status = Integer.valueOf(list.get(position)
				.getAuction_status());
		return convertView;
	}

	public static class FindHolder {
		ImageView niv_image;
		public String id;
		public int auction_status;
		public TextView tv_work, tv_grid_title, tv_date, tv_grid_money,
				tv_grid_money_cj, tv_money;
	}

	/**
	 * Replaces the list reference and then notifies the grid, so that getCount and every visible
	 * cell are read again from the new list.
	 */
	public void notifyDataSetChanged(ArrayList<WorkProduct> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

}
