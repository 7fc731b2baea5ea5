package com.auction.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.OrderOkActivity;
import com.auction.activity.OrderdetailActivity;
import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.entity.OrderList;
import com.auction.activity.impl.ClickGZListener;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.view.TimesOrderTextView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unpaid orders (status 1): follow button for the artist, pay or detail button and the time left
 * to pay.
 */
public class OrderingAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderList> mList;
	private ClickGZListener clickGZListener;
	private String key;

	public OrderingAdapter(Context context, ArrayList<OrderList> list, String key) {
		this.mContext = context;
		this.mList = list;
		this.key = key;
		try {
			clickGZListener = (ClickGZListener) mContext;
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext.toString()
					+ " must implement ClickGZListener");
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		FindHolder findHolder;
		if (convertView == null) {
			findHolder = new FindHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.all_order, null);
			findHolder.iv_imgs = (ImageView) convertView.findViewById(R.id.iv_imgs);
			findHolder.iv_nr = (TextView) convertView.findViewById(R.id.iv_nr);
			findHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
			findHolder.tv_order_author = (TextView) convertView.findViewById(R.id.tv_order_author);
			findHolder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
			findHolder.tv_order_auto = (TimesOrderTextView) convertView.findViewById(R.id.tv_order_auto);
			findHolder.tv_ss_money = (TextView) convertView.findViewById(R.id.tv_ss_money);
			findHolder.btn_gz = (Button) convertView.findViewById(R.id.btn_gz);
			findHolder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			findHolder.sn = (TextView) convertView.findViewById(R.id.sn);
			convertView.setTag(findHolder);
		} else {
			findHolder = (FindHolder) convertView.getTag();
		}
		final OrderList order = mList.get(position);
		findHolder.tv_order_name.setText(order.getTitle());
		findHolder.tv_order_author.setText(order.getAuthor());
		findHolder.tv_order_money.setText("¥" + order.getTotal_price());
		findHolder.tv_ss_money.setText("¥" + order.getPrice());
		findHolder.sn.setText(order.getSn());
		findHolder.iv_nr.setText(order.getStatusCN());
		Glide.with(mContext).load(order.getThumb()).thumbnail(0.5f).into(findHolder.iv_imgs);

		// endtime is the payment deadline in seconds; the countdown runs from now to it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date(System.currentTimeMillis()));
		long[] times = StringUtils.getTimes(sdf.format(1000 * order.getEndtime()), now);
		findHolder.tv_order_auto.setTimes(times);
		if (!findHolder.tv_order_auto.isRun()) {
			findHolder.tv_order_auto.run();
		}

		if (order.getMember_author_log() == 0) {
			findHolder.btn_gz.setText("关注艺术家");
		} else {
			findHolder.btn_gz.setText("已关注");
		}
		// A price of 0 means the order has not been submitted yet.
		if (Double.parseDouble(order.getPrice()) == 0) {
			findHolder.btn_pay.setText("去支付");
		} else {
			findHolder.btn_pay.setText("订单详情");
		}

		findHolder.btn_gz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type 1 follows the artist, 2 unfollows.
				int type = order.getMember_author_log() == 0 ? 1 : 2;
				RequestParams params = new RequestParams();
				params.put("member_id", AppUtils.getStringSharedPreferences(mContext, "id", ""));
				params.put("aid", order.getAuthor_id());
				params.put("type", type);
				MyAsyncHttpClient.post(ConstantData.GZYSJ, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (statusCode == 200) {
							String result = StringUtils.byteToString(responseBody);
							Log.i("test", result);
							try {
								JSONObject obj = new JSONObject(result);
								// The host reloads this list, which shows the new label.
								if (obj.getString("status").equals("0")) {
									clickGZListener.onGZClick(key);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable e) {
					}
				});
			}
		});
		findHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				Bundle bundle = new Bundle();
				bundle.putSerializable("orderlist", order);
				if (Double.parseDouble(order.getPrice()) == 0) {
					intent = new Intent(mContext, OrderOkActivity.class);
				} else {
					intent = new Intent(mContext, OrderdetailActivity.class);
					bundle.putString("status", order.getStatus());
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		findHolder.iv_imgs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ShuFaDetialActivity.class);
				intent.putExtra("cat_id", order.getProduct_id());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Keeps the caller's list itself and redraws.
	 */
	public void notifyDataSetChanged(ArrayList<OrderList> list) {
		this.mList = list;
		super.notifyDataSetChanged();
	}

	public class FindHolder {
		public ImageView iv_imgs;
		public TextView iv_nr;
		public TextView tv_order_name;
		public TextView tv_order_author;
		public TextView tv_order_money;
		public TextView tv_ss_money;
		public TimesOrderTextView tv_order_auto;
		public Button btn_gz;
		public Button btn_pay;
		public TextView sn;
	}
}
