/*
 * Shows the bid history for one item and lets the user place the bid price passed in by the
 * previous screen. onCreate binds the views and reads the extras in inintView, then loadSoure
 * fetches page 1 of the history. The header image, list adapter and count label are all filled
 * from that one response. Tapping the bid label calls showMoney, which posts the price. A status
 * of "0" opens the confirmation popup built by showMenu. Confirming there posts the bid again with
 * the member id and, on success, calls loadSoure so the list shows the new bid.
 */
package com.auction.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.adapter.RecordMoneyAdapter;
import com.auction.activity.entity.Record;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds cat_id and tv_moneys from the launching Intent. Both must be read in inintView before
 * loadSoure or showMoney runs, because every request sends cat_id as "id".
 */
public class RecordMoneyActivity extends BaseFragmentActivity{
	//出价记录
	private RecordMoneyAdapter adapter;
	//数据源
	private ArrayList<Record> list;
	//上一页参数
	private String cat_id;
	//文本控件
	private TextView tv_chujia, tv_record;
	//listview控件
	private ListView lv_record;
	//上一页传来的价格
	private String tv_moneys;
	//槽头图片
	private ImageView iv_top;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_record);
		// 设置透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 加载布局
		inintView();
		// 加载数据
		loadSoure();
	}

	/**
	 * XML文件点击返回按钮的方法
	 */
	public void goBack(View v) {
		// Uses the same result code 1002 as the hardware back key in onKeyDown, so the caller sees
		// one result whichever way the user leaves.
		setResult(1002);
		finish();
	}

	/**
	 * 加载数据
	 */
	private void loadSoure() {
		RequestParams params = new RequestParams();
		// The member id is the "id" string saved in shared preferences at login. It falls back to
		// "" when no login has stored it.
		params.put("member_id", AppUtils.getStringSharedPreferences(RecordMoneyActivity.this, "id", ""));
		// 槽的ID
		params.put("id", cat_id);
		//页数
		params.put("page", 1);
		MyAsyncHttpClient.post(ConstantData.PRODUCTLOGLIST_URL, params, new AsyncHttpResponseHandler() {
			//加载框
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(RecordMoneyActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The dialog is created in onStart, which the handler runs before the request.
				// onFinish runs after success or failure, so the dialog is closed on both paths.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if (code == 200) {
					String response = StringUtils.byteToString(content);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							JSONObject value = jsonObject.getJSONObject("result");
							// isNull is true both when thumb_top is absent and when it is JSON
							// null. Either way the header image is left as it was instead of
							// getString throwing.
							if (!jsonObject.getJSONObject("result").isNull("thumb_top")) {
								String top = jsonObject.getJSONObject("result").getString("thumb_top");
								if (top != null) {
									//加载头图片
									ImageLoader.getInstance().displayImage(top, iv_top);
								}
							}
							//数据源
							list = new Gson().fromJson(value.getJSONArray("list").toString(),
									new TypeToken<ArrayList<Record>>() {
									}.getType());
							//出价列表适配器
							adapter = new RecordMoneyAdapter(RecordMoneyActivity.this, list);
							//listview设置适配器
							lv_record.setAdapter(adapter);
							// The label counts the records returned, e.g. a list of 3 gives
							// "出价次数(3)".
							String cj = "出价次数(" + list.size() + ")";
							tv_record.setText(cj);
						}
					} catch (JSONException e) {
						// A parse error leaves the list, adapter and label unchanged from any
						// earlier load.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] header, byte[] arg2, Throwable arg3) {
			}
		});
	}

	/**
	 * 点击出价触发
	 */
	private void showMoney() {
		// Sends the price passed in by the previous screen. The server's confirmed price, not
		// tv_moneys, is what the popup shows and what the confirm button posts.
		String url = ConstantData.GPN;

		RequestParams params = new RequestParams();
		params.put("id", cat_id);
		params.put("price", tv_moneys);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int code, Header[] headers, byte[] responseBody) {
				if (code == 200) {
					String response = StringUtils.byteToString(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						if ("0".equals(status)) {
							String price = jsonObject.getJSONObject("result").getString("price");
							showMenu(price);
						} else {
							// On a non-zero status the server's msg is shown and no popup opens.
							UI.showTip(RecordMoneyActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});

	}

	/**
	 * 点击出价按钮之后弹出的视图
	 * 
	 * @param price 出价金额
	 */
	public void showMenu(final String price) {
		// 获取填充器
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// 获取要加载的布局
		View root = inflater.inflate(R.layout.pop_cj, null, false);
		// 赋值
		TextView tv_money = (TextView) root.findViewById(R.id.tv_money);
		// Double.parseDouble formats the server string, so "150" shows as "¥150.0". A non-numeric
		// price throws NumberFormatException.
		tv_money.setText("¥" + Double.parseDouble(price));
		// 加载控件
		Button btn_cok = (Button) root.findViewById(R.id.btn_cok);
		// The cancel button's id is btn_cenner in the layout.
		Button btn_cancel = (Button) root.findViewById(R.id.btn_cenner);

		// 宽 ，高 ,是否获取焦点
		final PopupWindow pop = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置半透明黑色背景
		ColorDrawable dw = new ColorDrawable(0x90000000);
		pop.setBackgroundDrawable(dw);
		// 可获取焦点，点击外部可消失
		pop.setFocusable(true);
		// Together with the background drawable and focus, this lets a touch outside the content
		// close the popup without a bid.
		pop.setOutsideTouchable(true);

		// 为取消按钮加点击事件
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// 为确定按钮加点击事件
		btn_cok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming posts the final bid with the member id, item id and the price from
				// the server.
				String url = ConstantData.SPP;

				RequestParams params = new RequestParams();
				params.put("member_id", AppUtils.getStringSharedPreferences(RecordMoneyActivity.this, "id", ""));
				params.put("id", cat_id);
				params.put("price", price);
				MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int code, Header[] headers, byte[] responseBody) {
						if (code == 200) {
							String respone = StringUtils.byteToString(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(respone);
								if (jsonObject.getString("status").equals("0")) {
									// Closes the popup and reloads page 1 of the history so the
									// new bid appears.
									pop.dismiss();
									loadSoure();
								}
								// The server message is shown for both success and rejection.
								UI.showTip(RecordMoneyActivity.this, jsonObject.getString("msg"));
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Runs after every onSuccess, whatever the HTTP code, status or parse
						// result, so the popup never stays open after a reply.
						pop.dismiss();

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						// A network failure also closes the popup, with no message.
						pop.dismiss();
					}
				});
			}
		});
		// 设置出现位置,居中显示
		RelativeLayout rl_sf = (RelativeLayout) findViewById(R.id.rl_sf);
		// rl_sf from the activity layout is the anchor the popup is centred on.
		pop.showAtLocation(rl_sf, Gravity.CENTER, 0, 0);
	}

	/**
	 * 加载布局
	 */
	private void inintView() {
		
		tv_chujia = (TextView) findViewById(R.id.tv_chujia);
		lv_record = (ListView) findViewById(R.id.lv_record);
		tv_record = (TextView) findViewById(R.id.tv_record);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		//接收上一页传过来的参数
		cat_id = getIntent().getStringExtra("cat_id");
		// tv_money holds the bid price as a string. It is passed as-is to the first bid request.
		tv_moneys = getIntent().getStringExtra("tv_money");
		String from = getIntent().getStringExtra("from");
		// Any non-empty "from" extra hides the bid button, leaving the screen as a read-only
		// history view.
		if (!StringUtils.isEmpty(from)) {
			// 出价按钮
			tv_chujia.setVisibility(View.GONE);

		}
		// 出价按钮点击事件
		tv_chujia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMoney();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the back key's ACTION_DOWN is handled here. Returning true consumes it so the
		// default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1002);
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

}
