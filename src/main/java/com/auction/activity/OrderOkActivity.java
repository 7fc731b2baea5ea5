/*
 * Shows an order for confirmation, applies an optional coupon and submits the order. onCreate
 * takes the OrderList extra and binds views, and onResume loads the order page into orderSubPage
 * and the views. The pay button first fetches the member's address list, and only a non-empty list
 * leads to commitOrder. commitOrder posts the address held in orderSubPage, the remark and any
 * coupon id, then hands the returned payContent to SucessOrderActivity. The coupon and address
 * screens report back through onActivityResult, which updates the coupon fields or reloads the
 * page.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.entity.AddressInfo;
import com.auction.activity.entity.OrderList;
import com.auction.activity.entity.OrderSubPage;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class OrderOkActivity extends BaseFragmentActivity implements View.OnClickListener {

	private Button btn_pay_ok;
	private RelativeLayout favorable;
	private TextView tv_money,tv_address,tv_quan_price,tv_moneys;
	private TextView tv_name,tv_nubmer,tv_author,tv_zp_name;
	private ImageView iv_pic_p;
	private FrameLayout fl_edit;
	private EditText et_beizhu;
	
	/**
	 * Coupon id returned by the coupon screen. Empty means no coupon, and commitOrder sends
	 * coupon_id only when this is non-empty.
	 */
	private String quanId="";
	
	/**
	 * Set only by a successful order-page load and null before it. The pay button does nothing
	 * while it is null, and commitOrder reads the delivery address from it.
	 */
	OrderSubPage orderSubPage=null;
	ImageView pz;
	
	/**
	 * Only its size is checked, to confirm that an address exists. The submitted address comes
	 * from orderSubPage, not from this list.
	 */
	private List<AddressInfo> listAdd;
	
	 private ImageLoader imageLoader ;
	 private DisplayImageOptions options;
	
	 /**
	  * Coupon amount taken off the total. It stays 0 until a coupon comes back, so until then the
	  * payable amount equals the total.
	  */
	 double price = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderok);
		imageLoader = ImageLoader.getInstance() ;
		et_beizhu=(EditText)findViewById(R.id.et_beizhu);
		btn_pay_ok=(Button)findViewById(R.id.btn_pay_ok);
		favorable=(RelativeLayout)findViewById(R.id.favorable);
		// Read before any request is made. loadSoure and commitOrder send its id, or an empty id
		// when the extra is absent.
		orderList = (OrderList) getIntent().getSerializableExtra("orderlist");
		inintCotorl();
		btn_pay_ok.setOnClickListener(this);
		favorable.setOnClickListener(this);
		fl_edit.setOnClickListener(this);
	}
	
	
	/**
	 * 返回
	 * @param v
	 */
	public void goBack(View v){
		finish();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Runs every time the activity returns to the front, so coming back from the address or
		// coupon screen reloads the page. The stored coupon price is subtracted again on each
		// reload.
		loadSoure();
		
	}
	
 private	OrderList orderList ;

	private void inintCotorl() {
		tv_quan_price=(TextView)findViewById(R.id.tv_quan_price);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_nubmer=(TextView)findViewById(R.id.tv_nubmer);
		tv_author=(TextView)findViewById(R.id.tv_author);
		tv_zp_name=(TextView)findViewById(R.id.tv_zp_name);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_moneys=(TextView)findViewById(R.id.tv_moneys);
		tv_address=(TextView)findViewById(R.id.tv_address);
		iv_pic_p=(ImageView)findViewById(R.id.iv_pic_p);
		fl_edit=(FrameLayout)findViewById(R.id.fl_edit);
		
		imageLoader = ImageLoader.getInstance() ;
		 // The loader has to be initialised here, before loadSoure calls displayImage on it.
		 imageLoader.init(ImageLoaderConfiguration.createDefault(this)) ;
		    options = new DisplayImageOptions.Builder()
		            .cacheInMemory(true)
		            .bitmapConfig(Bitmap.Config.RGB_565)
		            .build() ;
		
	}
	/**
	 * 在此处访问接口
	 */
	private void loadSoure() {
		RequestParams params = new RequestParams();
		// Member id stored in shared preferences under "id", with an empty string when it is
		// absent.
		String memberId=AppUtils.getStringSharedPreferences(this, "id","");
		params.put("member_id", memberId);
		if (orderList!=null) {
			params.put("id", orderList.getId());
		}else {
			params.put("id", "");
		}
		
		Log.i("订单详情参数", params.toString());
		MyAsyncHttpClient.post(ConstantData.ORDERSUBPAGE_URL, params, new AsyncHttpResponseHandler(){
			
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog=new ProgressDialog(OrderOkActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("test", "onFinish");
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if(code == 200){
					String str = StringUtils.byteToString(content);
					Log.i("--oderpage--", str);
					
					try {
						JSONObject jsonObject=new JSONObject(str);
						String status=jsonObject.getString("status");
						
						// Only status "0" counts as success. Any other status leaves every view as
						// it was.
						if(status.equals("0")){
							
							JSONObject jsonObj = jsonObject.getJSONObject("result");
							orderSubPage= new Gson().fromJson(jsonObj.toString(), OrderSubPage.class);
							Log.i("订单确认", orderSubPage.toString());
							// When the reply has no address_info the address block is hidden, and
							// commitOrder will later refuse to submit.
							if(orderSubPage.getAddress_info()!=null){
								tv_name.setText(orderSubPage.getAddress_info().getName());
								tv_nubmer.setText(orderSubPage.getAddress_info().getMobile());
								tv_address.setText(orderSubPage.getAddress_info().getAddress());
								tv_name.setVisibility(View.VISIBLE);
								tv_nubmer.setVisibility(View.VISIBLE);
								tv_address.setVisibility(View.VISIBLE);
							}else{
								tv_name.setVisibility(View.GONE);
								tv_nubmer.setVisibility(View.GONE);
								tv_address.setVisibility(View.GONE);
							}
							if(!StringUtils.isEmpty(orderSubPage.getInfo().getThumb())) {
								DisplayImageOptions options;
								options = new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.build();
								imageLoader.displayImage(orderSubPage.getInfo().getThumb(), iv_pic_p,options);
							}
							tv_author.setText(orderSubPage.getInfo().getAuthor());
							tv_zp_name.setText(orderSubPage.getInfo().getTitle());
							tv_money.setText("¥"+orderSubPage.getInfo().getTotal_price());
							
							// 应付金额 = 总价 - 优惠券金额，不低于 0
							double money = Double.parseDouble(orderSubPage.getInfo().getTotal_price()) - price;
							
							// For example, a total of "100" with a coupon of 30.0 gives 70.0,
							// which is shown as "¥70.0". A total of "20" with a coupon of 30 gives
							// -10, which is shown as "¥0".
							if (money < 0) {
								tv_moneys.setText("¥0");
							}else {
								tv_moneys.setText("¥"+money);
							}
							
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}
			
		});
	}

	/**
	 * 获取收货地址列表
	 */
	private void loadAddressSoure() {
		RequestParams params = new RequestParams();
		params.add("member_id", AppUtils.getStringSharedPreferences
				(this, "id",""));
		
		AsyncHttpClient http = new AsyncHttpClient();
		http.post(ConstantData.MEMBERADDRESSLIST_URL, params, new AsyncHttpResponseHandler() {
			
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				if (dialog == null) {
					dialog = new ProgressDialog(OrderOkActivity.this);
					dialog.setMessage("正在加载...");
					dialog.show();
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
					
				}
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				if (statusCode == 200) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
						String status=jsonObject.getString("status");//获取status
						// result is read before status is checked, so a reply without result ends
						// in the catch and shows no tip.
						JSONObject jsonObj = jsonObject.getJSONObject("result");
						
					if (status.equals("0")) {
						
						listAdd = (List<AddressInfo>) new Gson().fromJson(jsonObj.getString("list"), 
								new TypeToken<ArrayList<AddressInfo>>(){}.getType());
						
						// A missing or empty list only shows a tip, and no order is submitted.
						if (listAdd!=null&&listAdd.size()>0) {
							commitOrder();
						}else{
							UI.showTip(OrderOkActivity.this, "请先添加收货地址");
						}
					}else{
						UI.showTip(OrderOkActivity.this, jsonObject.getString("msg"));
					}	
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
			
		});
	}
	

	/**
	 * 提交订单
	 */
	private void commitOrder() {
		RequestParams params = new RequestParams();
		String memberId=AppUtils.getStringSharedPreferences(this, "id","");
		params.put("member_id", memberId);
		// Unlike loadSoure, this also sends an empty id when the OrderList id itself is empty.
		if (orderList!=null && !StringUtils.isEmpty(orderList.getId())) {
			params.put("id", orderList.getId());
		}else {
			params.put("id", "");
		}
		
		// The remark text is sent as description and may be empty.
		params.put("description", et_beizhu.getText().toString());
		
		// The address comes from the loaded order page. Without one a tip is shown and the method
		// returns before any request is made.
		if (orderSubPage.getAddress_info()!=null) {
			params.put("name", orderSubPage.getAddress_info().getName());
			params.put("mobile", orderSubPage.getAddress_info().getMobile());
			params.put("address",orderSubPage.getAddress_info().getAddress());
		}else{
			UI.showTip(OrderOkActivity.this, "请编辑地址");
			return;
		}
		if(!StringUtils.isEmpty(quanId)){
		params.put("coupon_id", quanId);
		}
		MyAsyncHttpClient.post(ConstantData.ORDERSUB_URL, params, new AsyncHttpResponseHandler(){
			
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				if (dialog==null) {
					dialog=new ProgressDialog(OrderOkActivity.this);
					dialog.setMessage("正在加载...");
					dialog.show();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("test", "onFinish");
				dialog.dismiss();
			}
			
			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if(code == 200){
					String str = StringUtils.byteToString(content);
					
					try {
						JSONObject jsonObject=new JSONObject(str);
						String status=jsonObject.getString("status");
						
						if(status.equals("0")){
							Intent intent = new Intent(OrderOkActivity.this,
									SucessOrderActivity.class);
							JSONObject result = jsonObject.getJSONObject("result");
							// payContent is passed on unchanged. The finish below removes this
							// screen, so going back does not return to an order that has already
							// been submitted.
							String payContent = result.getString("payContent");
							
							intent.putExtra("payContent", payContent);
							startActivity(intent);
							
							finish();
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

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_pay_ok:
			// Until the order page has loaded there is nothing to pay. Paying first fetches the
			// address list, and commitOrder is only called from its success branch.
			if (orderSubPage == null) {
				break;
			}
			loadAddressSoure();
			break;
		case R.id.fl_edit:
			Intent intentes=new Intent(OrderOkActivity.this,AddressActivity.class);
			// The request codes 10102 and 10101 are never checked; onActivityResult acts on
			// resultCode alone.
			startActivityForResult(intentes, 10102);
		break;
		case R.id.favorable:
			Intent intents=new Intent(OrderOkActivity.this,MoneyCutActivity.class);
			intents.putExtra("activityFrom", "OrderOkActivity");
			startActivityForResult(intents, 10101);
			break;  
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1011 carries the chosen coupon's id and price.
		if ( resultCode == 1011) {
			quanId=data.getStringExtra("quanId");
			String quanPrice = data.getStringExtra("quanPrice");
			
			// When quanPrice is empty, quanId is still replaced, but price and the label keep
			// their earlier values.
			if (!StringUtils.isEmpty(quanPrice)) {
				
				price = Double.parseDouble(quanPrice);
				
				// Before the order page has loaded, its load in onResume shows the amount.
				if (orderSubPage != null) {
					double money = Double.parseDouble(orderSubPage.getInfo().getTotal_price()) - price;
					
					if (money < 0) {
						tv_moneys.setText("¥0");
					}else {
						tv_moneys.setText("¥"+money);
					}
				}
				
				
				// The coupon amount is shown in parentheses exactly as received.
				tv_quan_price.setText("("+quanPrice+")");
			}
			
			
		}
		// Result code 1012 reloads the order page so that an edited address appears.
		if (resultCode==1012) {
			loadSoure();
		}
	}
}
