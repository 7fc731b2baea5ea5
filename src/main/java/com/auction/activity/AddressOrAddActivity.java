/*
 * A form screen that either adds a new delivery address or edits an existing one, chosen by the
 * intent extra "Activity". In edit mode onCreate copies the passed name, mobile, address, id and
 * is_default into fields and the form, and retitles the page; otherwise is_default stays "0". The
 * submit button routes through onClick to loadSoure for adding or loadSoure2 for editing. Both
 * check the name, the phone (empty, then isValidPhone) and the address in that order, stop at the
 * first problem with a toast, and post to their own endpoint. A reply with status "0" closes the
 * screen; other statuses show the server's msg.
 */
package com.auction.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.ProgressDialogUtils;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressOrAddActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();

		Intent intent = getIntent();
		// Only the exact string "Edit" selects edit mode; a missing extra or any other value means
		// adding.
		activityName = intent.getStringExtra("Activity");
		is_default = "0";
		if ("Edit".equals(activityName)) {
			name = intent.getStringExtra("name");
			mobile = intent.getStringExtra("mobile");
			address = intent.getStringExtra("address");
			id = intent.getStringExtra("id");
			// In edit mode this replaces the "0" set above with whatever the caller passed, and
			// both requests send it unchanged.
			is_default = intent.getStringExtra("is_default");
			edt_link_name.setText(name);
			edt_addorder_phone.setText(mobile);
			edt_link_address.setText(address);
			titile.setText("修改收货地址");
		}
	}

	public void goBack(View v) {

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		edt_link_name = (EditText) findViewById(R.id.edt_link_name);
		edt_addorder_phone = (EditText) findViewById(R.id.edt_addorder_phone);
		edt_link_address = (EditText) findViewById(R.id.edt_link_address);
		titile = (TextView) findViewById(R.id.titile);

		add_address = (Button) findViewById(R.id.add_address);
		add_address.setOnClickListener(this);
	}

	private String mobile;
	/**
	 * Sent as-is by both requests; nothing on this screen changes it after onCreate.
	 */
	private String is_default;
	private EditText edt_link_name;
	private EditText edt_addorder_phone;
	private EditText edt_link_address;
	private Button add_address;
	private String name;
	/**
	 * Server id of the address being edited; set only in edit mode and sent only by loadSoure2.
	 */
	private String id;
	private TextView titile;

	/**
	 * 添加地址
	 */
	private void loadSoure() {
		// Adds an address. The progress dialog is shown before validation, so each failed check
		// has to hide it again before returning.
		final Dialog dialog = ProgressDialogUtils
				.showProgressDialog(AddressOrAddActivity.this);
		RequestParams params = new RequestParams();
		params.add("member_id",
				AppUtils.getStringSharedPreferences(this, "id", ""));
		String my_name = edt_link_name.getText().toString();
		if (StringUtils.isEmpty(my_name)) {
			Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
			ProgressDialogUtils.hideProgressDialog(dialog);
		} else {
			params.add("name", my_name);
			String my_phoneNumber = edt_addorder_phone.getText().toString();
			if (StringUtils.isEmpty(my_phoneNumber)) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
				ProgressDialogUtils.hideProgressDialog(dialog);
			} else if (!StringUtils.isValidPhone(my_phoneNumber)) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
				ProgressDialogUtils.hideProgressDialog(dialog);
			} else {
				params.add("mobile", my_phoneNumber);
				// Province, city and county are posted empty; the whole address travels in the
				// single address field.
				params.add("province", "");
				params.add("city", "");
				params.add("county", "");
				String my_address = edt_link_address.getText().toString();
				if (StringUtils.isEmpty(my_address)) {
					Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT)
							.show();
					ProgressDialogUtils.hideProgressDialog(dialog);
				} else {
					params.add("address", my_address);
					params.add("is_default", is_default);
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(ConstantData.MEMBERADDRESSADD_URL, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									try {
                                        if(statusCode==200) {
                                            JSONObject jsonObject = new JSONObject(
                                                    StringUtils.byteToString(responseBody));
                                            if (jsonObject.getString("status").equals(
                                                    "0")) {
                                                    finish();
                                            } else {
                                                UI.showTip(AddressOrAddActivity.this,jsonObject.getString("msg"));
                                            }
                                            // Hidden after either status branch, and in the catch
                                            // when the body is not valid JSON.
                                            ProgressDialogUtils.hideProgressDialog(dialog);
                                        }
									} catch (JSONException e) {
										e.printStackTrace();
										ProgressDialogUtils.hideProgressDialog(dialog);
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									// Failures only log and hide the dialog, leaving the form
									// filled in for another try.
									Log.i("test", "请求失败！");
									ProgressDialogUtils.hideProgressDialog(dialog);
								}
							});
				}
			}
		}
	}

	private String activityName;
	private String address;

	/**
	 * 修改
	 */
	private void loadSoure2() {

		// Updates the address named by id. Unlike loadSoure it shows no progress dialog, so its
		// checks only toast and return, and failures are just logged.
		RequestParams params = new RequestParams();
		params.add("member_id",
				AppUtils.getStringSharedPreferences(this, "id", ""));
		params.add("id", id);
		String my_name = edt_link_name.getText().toString();
		if (StringUtils.isEmpty(my_name)) {
			Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
		} else {
			params.add("name", my_name);
			String my_phoneNumber = edt_addorder_phone.getText().toString();
			if (StringUtils.isEmpty(my_phoneNumber)) {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			} else if (!StringUtils.isValidPhone(my_phoneNumber)) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			} else {
				params.add("mobile", my_phoneNumber);
				params.add("province", "");
				params.add("city", "");
				params.add("county", "");
				String my_address = edt_link_address.getText().toString();
				if (StringUtils.isEmpty(my_address)) {
					Toast.makeText(this, "请填写收货地址", Toast.LENGTH_SHORT).show();
				} else {
					params.add("address", my_address);
					params.add("is_default", is_default);
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(ConstantData.MEMBERADDRESSUPDATE_URL, params,
							new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (statusCode == 200) {
										try {
											JSONObject jsonObject = new JSONObject(
													StringUtils
															.byteToString(responseBody));
											if (jsonObject.getString("status")
													.equals("0")) {
												finish();
											} else {
												UI.showTip(AddressOrAddActivity.this, jsonObject.getString("msg"));
											}

										} catch (JSONException e1) {
											e1.printStackTrace();
										}
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									Log.i("test", "请求失败！");
								}
							});
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Shadows the address id field within this method; only the view id is compared here.
		int id = v.getId();
		switch (id) {
		case R.id.add_address:
			// The mode read in onCreate picks the request, so the same button adds an address or
			// saves an edit.
			if ("Edit".equals(activityName)) {
				loadSoure2();
			} else {
				loadSoure();
			}
			break;

		default:
			break;
		}
	}
}
