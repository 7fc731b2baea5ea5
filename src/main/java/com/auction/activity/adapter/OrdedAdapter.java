/*
 * Shows a user's orders, each row with title, author, two prices, serial number, a thumbnail from
 * the shared ImageLoader, and a countdown fed with the gap between the order's end time and now.
 * The order's status string drives both click handlers. On the action button, status 1 posts a
 * request to ConstantData.GZYSJ whose type depends on getMember_author_log, and 2 to 4 open
 * OrderdetailActivity with the order. On the image, the status picks one of three detail screens,
 * which each receive getProduct_id as cat_id.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.OrderdetailActivity;
import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.entity.OrderList;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.view.TimesOrderTextView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdedAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderList> mList;
	private ImageLoader imageLoader;

	public OrdedAdapter(Context context, ArrayList<OrderList> list) {
		mContext = context;
		mList = list;
		 imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// mList must be non-null here, since there is no empty fallback.
		return mList.size();
	}

	@Override
	public Object getItem(int postion) {
		return mList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FindHolder findHolder;
		if (convertView == null) {
			findHolder = new FindHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_orded, null);
			findHolder.iv_imgs = (ImageView) convertView
					.findViewById(R.id.iv_imgs);
			findHolder.iv_nr = (TextView) convertView
					.findViewById(R.id.iv_nr);
			findHolder.tv_order_name = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			findHolder.tv_order_author = (TextView) convertView
					.findViewById(R.id.tv_order_author);
			findHolder.tv_order_money = (TextView) convertView
					.findViewById(R.id.tv_order_money);
			findHolder.tv_order_auto = (TimesOrderTextView) convertView
					.findViewById(R.id.tv_order_auto);
			findHolder.tv_ss_money = (TextView) convertView
					.findViewById(R.id.tv_ss_money);
			findHolder.btn_gz = (Button) convertView.findViewById(R.id.btn_gz);
			findHolder.sn = (TextView) convertView.findViewById(R.id.sn);
			convertView.setTag(findHolder);
		} else {
			findHolder = (FindHolder) convertView.getTag();
		}

		findHolder.tv_order_name.setText(mList.get(position).getTitle());
		findHolder.tv_order_author.setText(mList.get(position).getAuthor());
		findHolder.tv_order_money.setText("¥"+mList.get(position).getTotal_price());
		findHolder.tv_ss_money.setText("¥"+mList.get(position).getPrice());
		findHolder.sn.setText(mList.get(position).getSn());
		// Options are rebuilt on every bind; RGB_565 uses 2 bytes per pixel instead of ARGB_8888's
		// 4, which halves memory-cache cost.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		imageLoader.displayImage(mList.get(position).getThumb(), findHolder.iv_imgs, options);

		// Compared with System.currentTimeMillis below, so the end time is epoch milliseconds, and
		// sdf.format(long) formats it as a Date.
		long my_time = mList.get(position).getEndtime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获取当前系统时间
		Date nowDate = new Date(System.currentTimeMillis());

		String now = sdf.format(nowDate);
		long[] times;
		// Whichever time is later is passed first. For example, an end of 10:05:00 with now
		// 10:00:00 gives ("...10:05:00", "...10:00:00"); once the end has passed the order flips.
		if (my_time > System.currentTimeMillis()) {
			times = StringUtils.getTimes(sdf.format(my_time), now);
		} else {
			times = StringUtils.getTimes(now, sdf.format(my_time));
		}
		findHolder.tv_order_auto.setTimes(times);

		findHolder.tv_order_auto.setVisibility(View.VISIBLE);
		// Guarded by isRun() so rebinding a recycled row does not call run() again on a countdown
		// that reports itself running.
		if (!findHolder.tv_order_auto.isRun())
			findHolder.tv_order_auto.run();

		if (mList.get(position).getStatus().equals("1")) {
			if (mList.get(position).getMember_author_log() == 0) {
				findHolder.btn_gz.setText("关注艺术家");
			} else {
				findHolder.btn_gz.setText("已关注");
			}

			// The status string rides on the button tag, and the click handler parses it back with
			// Integer.valueOf, so a non-numeric status throws there.
			findHolder.btn_gz.setTag(mList.get(position).getStatus());
			findHolder.iv_nr.setVisibility(View.VISIBLE);
			findHolder.iv_nr.setText(mList.get(position).getStatusCN());
		} else {
			if (mList.get(position).getMember_author_log() == 0) {
				findHolder.btn_gz.setText("关注艺术家");
			} else {
				findHolder.btn_gz.setText("已关注");
			}
			// Any status other than "1" hides the countdown and status text. It also replaces the
			// label just chosen with the order-details text.
			findHolder.tv_order_auto.setVisibility(View.GONE);
			findHolder.btn_gz.setText("订单详情");
			findHolder.btn_gz.setTag(mList.get(position).getStatus());
			findHolder.iv_nr.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind and captures the final position, so a click acts
		// on the item bound to this row at that time.
		findHolder.btn_gz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String st = (String) v.getTag();
				int status = Integer.valueOf(st);
				Log.i("test", "" + status);

				switch (status) {
				case 1:
					int type;
					if (mList.get(position).getMember_author_log() == 0) {
						type = 1;
					} else {
						type = 2;
					}
					String url = ConstantData.GZYSJ;
					RequestParams params = new RequestParams();
					// member_id comes from the "id" shared preference, with an empty string when
					// it is unset.
					params.put("member_id", AppUtils.getStringSharedPreferences(
							mContext, "id", ""));
					params.put("aid", mList.get(position).getAuthor_id());
					params.put("type", type);
					MyAsyncHttpClient.post(url, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {

									// Only a 200 reply is parsed for its status field; a
									// JSONException from a malformed body is printed and
									// swallowed.
									if (statusCode == 200) {
										String response = StringUtils
												.byteToString(responseBody);
										Log.i("--关注艺术家--", response);

										try {
											String satus = new JSONObject(
													response).getString("status");
											if (satus.equals(0)) {

											}

										} catch (JSONException e) {
											e.printStackTrace();
										}

									}

								}

								// Failures are ignored, so the button keeps its bound text.
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {

								}
							});
					break;
				// Statuses 2, 3 and 4 share the detail screen, which gets the whole OrderList as a
				// Serializable plus its status; status 0 or unlisted values do nothing.
				case 2:
				case 3:
				case 4:

					Intent intent = new Intent(mContext,
							OrderdetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orderlist", mList.get(position));
					bundle.putString("status", mList.get(position).getStatus());
					intent.putExtras(bundle);
					mContext.startActivity(intent);

					break;
				}

			}
		});

		findHolder.iv_imgs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String status = mList.get(position).getStatus();
				String ids = mList.get(position).getProduct_id();
				// parseInt throws NumberFormatException on a non-numeric status, and values
				// outside 0 to 4 open nothing.
				switch (Integer.parseInt(status)) {
				case 0:
				case 3:
				case 4:
					Intent intent2 = new Intent(mContext,
							ShuFaDetialEndActivity.class);
					intent2.putExtra("cat_id", ids);
					mContext.startActivity(intent2);
					
					break;
				case 1:
					Intent intent = new Intent(mContext,
							ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					mContext.startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(mContext,
							ShuFaWoMoneyActivity.class);
					intent1.putExtra("cat_id", ids);
					mContext.startActivity(intent1);

				}
			}
		});

		return convertView;
	}

	/**
	 * Stores the caller's list reference without copying it, so later edits the caller makes to
	 * mlist show on the next redraw.
	 */
	public void notifyDataSetChanged(ArrayList<OrderList> mlist) {
		mList = mlist;
		super.notifyDataSetChanged();
	}

	public class FindHolder {
		public ImageView iv_imgs;
		public TextView tv_order_name;
		public TextView tv_order_author;
		public TextView tv_order_money;
		public TimesOrderTextView tv_order_auto;
		public TextView tv_ss_money;
		public Button btn_gz;
		public TextView iv_nr;
		public TextView sn;
	}
}
