/*
 * Lays out work records as a two-sided conversation. A record whose member_id equals the signed-in
 * id, stored in shared preferences under "id", uses the lv_jl_right layout; every other record
 * uses lv_jl_left. Both branches fill the same JPWorkHolder fields: an avatar, the content, and
 * addtime formatted through TimeUtils.times. getView ignores convertView and inflates a new row on
 * each call, so a view built with one layout is never rebound as the other.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.JPWorker;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.TimeUtils;
import com.auction.activity.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/***
 * @see 作品详情里面世界记录适配器
 * 
 *
 */
public class WorkerJLAdapter extends BaseAdapter {

	private ArrayList<JPWorker> list; // 集合
	private Context mContext; // 上下文

	public WorkerJLAdapter(Context mContext, ArrayList<JPWorker> list) {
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

	public static class JPWorkHolder {

		public CircleImageView iv_title;
		public TextView tv_content, tv_time;

	}

	// 页面刷新重置
	public void notifyDataSetChanged(ArrayList<JPWorker> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		JPWorkHolder jpWorker;
		

		// Read from preferences on every bind; if no id is stored, the default "" is returned.
		String memberId = AppUtils.getStringSharedPreferences(mContext, "id",
				"");
		
		// The isEmpty check keeps records out of the right side when nobody is signed in. For
		// example, with memberId "" and a member_id of "", equals is true but isEmpty is also
		// true, so the left layout is used.
		if (list.get(position).getMember_id().equals(memberId) && !TextUtils.isEmpty(memberId)) {
			 jpWorker = new JPWorkHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_jl_right, null);
			jpWorker.iv_title = (CircleImageView) convertView
					.findViewById(R.id.civ_tx);
			jpWorker.tv_content = (TextView) convertView
					.findViewById(R.id.tv_contents);
			jpWorker.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(jpWorker);
			//对于图片初始化加载方式
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			String url = list.get(position).getHeadimgurl();
			// Requires a length over 1, so an empty or one-character URL falls back to the
			// launcher icon.
			if (url != null && url.length() > 1) {
				ImageLoader.getInstance().displayImage(url, jpWorker.iv_title,
						options);

			} else {
				jpWorker.iv_title.setImageResource(R.drawable.ic_launcher);
			}

			jpWorker.tv_content.setText(list.get(position).getContent());

			String time = TimeUtils.times(list.get(position).getAddtime());
			jpWorker.tv_time.setText(time);
		} else {

			// 判断ID不同的话加载左边布局
			 jpWorker = new JPWorkHolder();
			// The left layout uses its own ids for the avatar and content views but shares the
			// tv_time id with the right layout.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lv_jl_left, null);
			jpWorker.iv_title = (CircleImageView) convertView
					.findViewById(R.id.civ_tx_left);
			jpWorker.tv_content = (TextView) convertView
					.findViewById(R.id.tv_contents_left);
			jpWorker.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(jpWorker);

			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			String url = list.get(position).getHeadimgurl();
			if (url != null && url.length() > 1) {
				ImageLoader.getInstance().displayImage(url, jpWorker.iv_title,
						options);

			} else {
				jpWorker.iv_title.setImageResource(R.drawable.ic_launcher);
			}
			jpWorker.tv_content.setText(list.get(position).getContent());

			String time = TimeUtils.times(list.get(position).getAddtime());
			jpWorker.tv_time.setText(time);

		}

		return convertView;
	}

}
