/*
 * Loads one order's details from the server and fills the detail views with them. The OrderList
 * extra and the id and status extras are read first, and the order's status decides which buttons
 * stay visible. The order is then requested by the OrderList id, or by the id extra when the
 * OrderList is absent. Both buttons open other screens.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.entity.OrderInfo;
import com.auction.activity.entity.OrderList;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderdetailActivity extends BaseFragmentActivity {

	private ImageLoader imageLoader;
	private Button btn_pay;
	private ImageView iv_order_detail;
	private TextView tv_autor, tv_autor_titile, tv_express_name,
					 tv_express_phone, tv_express_address,tv_express,tv_moneys;
	private TextView tv_money, tv_express_number, tv_remarks, tv_cut_money;
	private Button btn_chakanwuliu;
	
	/**
	 * Intent extras. id is used only when there is no OrderList, and status controls which buttons
	 * are shown.
	 */
	private String id,status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		imageLoader = ImageLoader.getInstance();
		inintControl();
		loadSoure();
		
		// Starts the confirmation screen without extras, so that screen runs with a null OrderList
		// and requests the order page with an empty id.
		btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(OrderdetailActivity.this,
						OrderOkActivity.class);
				startActivity(intent);
			}
		});
		btn_chakanwuliu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(OrderdetailActivity.this,
						LogisticsActivity.class);
				Bundle bundle = new Bundle();
				// The same OrderList, which may be null (opened from a push), is handed to
				// LogisticsActivity under the "orderlist" key, and the order id under "id".
				bundle.putSerializable("orderlist", orderList);
				bundle.putString("id", id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}

	private OrderList orderList;
	/**
	 * 页面控件初始
	 */
	private void inintControl() {
		iv_order_detail = (ImageView) findViewById(R.id.iv_order_detail);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_chakanwuliu = (Button) findViewById(R.id.btn_chakanwuliu);
		tv_autor_titile = (TextView) findViewById(R.id.tv_autor_titile);
		tv_express_name = (TextView) findViewById(R.id.tv_express_name);
		tv_express_phone = (TextView) findViewById(R.id.tv_express_phone);
		tv_express_address = (TextView) findViewById(R.id.tv_express_address);
		tv_autor = (TextView) findViewById(R.id.tv_autor);
		tv_cut_money = (TextView) findViewById(R.id.tv_cut_money);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_express = (TextView) findViewById(R.id.tv_express);
		tv_express_number = (TextView) findViewById(R.id.tv_express_number);
		tv_remarks = (TextView) findViewById(R.id.tv_remarks);
		tv_moneys = (TextView) findViewById(R.id.tv_moneys);
		// Read here in inintControl, which runs before loadSoure, so the request can already use
		// it.
		orderList = (OrderList) getIntent().getSerializableExtra("orderlist");
		
		id=getIntent().getStringExtra("id");
		status=getIntent().getStringExtra("status");
		
		// 仅状态 2、3、4 可查看物流
		if(Integer.parseInt(status)==2 
				|| Integer.parseInt(status)==3 
				|| Integer.parseInt(status)==4){
			btn_chakanwuliu.setVisibility(View.VISIBLE);
		} else {
			btn_pay.setVisibility(View.GONE);
			btn_chakanwuliu.setVisibility(View.GONE);
		}
		
	}
	/**
	 * 在此处访问接口
	 */
	private void loadSoure() {
		RequestParams params = new RequestParams();
		
		String memberId=AppUtils.getStringSharedPreferences(this, "id","");
		params.put("member_id", memberId);
		
		// The OrderList id takes precedence over the id extra.
		if (orderList!=null) {
			params.put("id", orderList.getId());
		}else {
			params.put("id", id);
		}
		MyAsyncHttpClient.post(ConstantData.ORDERINFO_URL, params, new AsyncHttpResponseHandler(){
			
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog=new ProgressDialog(OrderdetailActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if(code == 200){
					String str = StringUtils.byteToString(content);

					try {
						JSONObject jsonObject=new JSONObject(str);
						String s=jsonObject.getString("status");

						// Only status "0" fills the views. Otherwise the layout's defaults stay in
						// place.
						if(s.equals("0")){
							JSONObject jsonObj = jsonObject.getJSONObject("result");
							
							JSONObject info = jsonObj.getJSONObject("info");
							
							OrderInfo orderInfo= new Gson().fromJson(info.toString(), OrderInfo.class);
							
							DisplayImageOptions options;
							options = new DisplayImageOptions.Builder()
									.cacheInMemory(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build();
							// This screen shows thumb_content, while the confirmation screen shows
							// thumb.
							imageLoader.displayImage(orderInfo.getThumb_content(), iv_order_detail,options);
							tv_autor_titile.setText(orderInfo.getTitle());
							tv_autor.setText(orderInfo.getAuthor());
							// Amounts are shown as the server returns them, each prefixed with
							// "¥": total_price as the total, price as the payable amount and
							// coupon_price as the discount. Nothing is computed here.
							tv_money.setText("¥"+orderInfo.getTotal_price());
							tv_express.setText(orderInfo.getExpress_name());
							tv_express_number.setText(orderInfo.getExpress_sn());
							tv_remarks.setText(orderInfo.getDescription());
							tv_moneys.setText("¥"+orderInfo.getPrice());
							tv_cut_money.setText("¥"+orderInfo.getCoupon_price());
							// Recipient name, phone and address come from the same info object.
							tv_express_name.setText(orderInfo.getName());
							tv_express_phone.setText(orderInfo.getMobile());
							tv_express_address.setText(orderInfo.getAddress());

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] res,	Throwable e){
				
			}
		});
	}
}
