/*
 * Runs the first step of password recovery. The user enters a phone number, asks for a
 * verification code through the countdown clock view, then submits the phone and the code.
 * getRegCode posts the number to REGCODE_URL and, on success, starts a 60-second countdown and
 * fills in the code if the server returned one. loadCode posts the phone and code to UPDATEPWD
 * and, on status "0", opens SetPasswordActivity with the phone under "moblie". This activity is
 * not finished, so going back from the next screen returns here.
 */
package com.auction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.CountDownClock;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordActivity extends BaseFragmentActivity {

	private Button btn_set_next;
	private EditText edt_user_name;
	private EditText edt_code;
	private CountDownClock cdc_upadte;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		btn_set_next = (Button) findViewById(R.id.btn_set_next);
		cdc_upadte = (CountDownClock) findViewById(R.id.cdc_update);
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_set_next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = edt_user_name.getText().toString();
				String code = edt_code.getText().toString();
				// Only emptiness is checked here; whether the code is right is left to the
				// server's reply in loadCode.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
					UI.showTip(UpdatePasswordActivity.this, "手机号码或密码不能为空");
				} else {
					loadCode(phone, code);
				}
			}
		});
		cdc_upadte.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = edt_user_name.getText().toString();
				// Only emptiness is checked here; getRegCode then rejects a number that fails
				// StringUtils.isValidPhone with a toast and sends nothing.
				if (!TextUtils.isEmpty(phone)) {
					getRegCode(phone);
				} else {
					UI.showTip(UpdatePasswordActivity.this, "请输入手机号");
				}

			}
		});
	}

	// 点击了标题栏的返回按钮
	public void goBack(View v) {
		finish();
	}

	private void getRegCode(final String phone) {
		if (!StringUtils.isValidPhone(phone)) {
			Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.add("mobile", phone);

		AsyncHttpClient client = new AsyncHttpClient();

		client.post(ConstantData.REGCODE_URL, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							try {
								String response = StringUtils
										.byteToString(responseBody);
								JSONObject jsonObject = new JSONObject(response);
								String status = jsonObject.getString("status");
								// result and its code are read before status is checked, so a
								// reply lacking either throws JSONException, caught below, and
								// neither the countdown nor a message appears.
								JSONObject json = jsonObject
										.getJSONObject("result");
								String code = json.getString("code");
								if (status.equals("0")) {
									// 开启倒计时
									cdc_upadte.setCountMillSecond(60000L);
									cdc_upadte.start();
									// A non-empty code from the server overwrites the code field
									// so the user need not type it; an empty one leaves the field
									// as it was.
									if (!TextUtils.isEmpty(code)) {
										edt_code.setText(code);
									}
								} else {
									String msg = jsonObject.getString("msg");
									UI.showTip(UpdatePasswordActivity.this, msg);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

	private void loadCode(final String phone, String code) {
		RequestParams params = new RequestParams();
		params.add("mobile", phone);
		params.add("code", code);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.UPDATEPWD, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							try {
								String response = StringUtils
										.byteToString(responseBody);
								JSONObject json = new JSONObject(response);
								if (json.getString("status").equals("0")) {
									Intent intent = new Intent(
											UpdatePasswordActivity.this,
											SetPasswordActivity.class);
									// This key must match the "moblie" key that
									// SetPasswordActivity reads.
									intent.putExtra("moblie", phone);
									startActivity(intent);
								} else {
									// Any status other than "0" shows the server's msg, so a
									// rejected code keeps the user on this screen.
									UI.showTip(UpdatePasswordActivity.this,
											json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}

}
