/*
 * Shows shipping progress for one order. onCreate adds a header view to the list, then loadSoure
 * posts the member id and order id to the tracking endpoint. On a "0" status Gson turns "result"
 * into ExpressList, and ininExpress fills the header with the thumbnail, tracking number, courier
 * and status text, then hands the tracking entries to TimeLineAdapter. Other statuses show the
 * server's message; a failed request shows nothing.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.adapter.TimeLineAdapter;
import com.auction.activity.entity.ExpressList;
import com.auction.activity.entity.OrderList;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流信息
 */
public class LogisticsActivity extends BaseFragmentActivity {

	private ListView lv_list;
	private TimeLineAdapter adapter;
	private OrderList list;
	private ExpressList expressList;
	private ImageView iv_title;
	private TextView tv_wl_zt,tv_kd,tv_ydh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);

		lv_list = (ListView) findViewById(R.id.lv_list);

		// Without the "orderlist" extra (a push-opened order), loadSoure sends the "id" extra.
		list = (OrderList) getIntent().getSerializableExtra("orderlist");
		// Removes the dividers so the timeline rows sit flush against each other.
		lv_list.setDividerHeight(0);
		View view = LayoutInflater.from(this).inflate(R.layout.lv_header_wl,null);
		iv_title = (ImageView) view.findViewById(R.id.iv_title);
		tv_wl_zt = (TextView) view.findViewById(R.id.tv_wl_zt);
		tv_kd = (TextView) view.findViewById(R.id.tv_kd);
		tv_ydh = (TextView) view.findViewById(R.id.tv_ydh);
		// The header is added before any adapter is set, which older ListView versions require for
		// addHeaderView.
		lv_list.addHeaderView(view);

		loadSoure();
	}

	public void goBack(View v) {
		finish();
	}

	private void loadSoure() {
		String url = ConstantData.GOE;
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		// Prefers the order id from the serialized OrderList.
		params.put("id", list != null ? list.getOrder_id() : getIntent().getStringExtra("id"));
		MyAsyncHttpClient.post(url, params,new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(LogisticsActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String response = StringUtils.byteToString(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							JSONObject values = jsonObject.getJSONObject("result");
							expressList = new Gson().fromJson(values.toString(), ExpressList.class);
							ininExpress();
						}else {
								UI.showTip(LogisticsActivity.this, jsonObject.getString("msg"));
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The raw response is logged whether or not parsing succeeded, but only for
					// status 200.
					Log.i("test", response);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {

			}

		});
	}

	/**
	 * Must run only after expressList is set; Integer.valueOf throws NumberFormatException on a
	 * non-numeric status, and nothing here catches it. The same number is also passed to
	 * TimeLineAdapter.
	 */
	protected void ininExpress() {
		ImageLoader.getInstance().displayImage(expressList.getThumb(), iv_title);
		int status = Integer.valueOf(expressList.getStatus());
		tv_ydh.setText(expressList.getMailNo());
		tv_kd.setText(expressList.getExpTextName());
		tv_wl_zt.setText(inintStatus());
		adapter = new TimeLineAdapter(this, expressList.getData(), status);
		lv_list.setAdapter(adapter);
	}
	
	/**
	 * Maps status 0 to 4 to a label, for example 3 gives "signed for" and also turns the text
	 * green; any other value returns null, which setText shows as empty text.
	 */
	private String inintStatus(){
		int status = Integer.valueOf(expressList.getStatus()); 
		String contents = null;
		switch (status) {
		case 0:
			contents = "查询失败";
			break;
		case 1:
			contents = "正常";
			break;
		case 2:
			contents = "派送中";
			break;
		case 3:
			contents = "已签收";
			tv_wl_zt.setTextColor(getResources().getColor(R.color.green_s));
			break;
		case 4:
			contents = "退回";
			break;
		default:
			break;
		}
		return contents;
	}

}
