/*
 * Logs a user in with a phone number and password. getLogin checks both fields locally, then posts
 * them to the login endpoint. On a "0" status it copies the returned profile into shared
 * preferences, where other screens read keys such as "id" as their member_id. It then opens the
 * screen named by the "activityname" extra, passing along the caller's "id" extra. Register and
 * forgot-password taps open their own activities and leave this one underneath.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView tv_register,tv_wj_pw;
	private Button btn_login;
	private EditText edt_user_name, edt_user_pw;
	/**
	 * activityname picks the screen to open after login; cat_id keeps the caller's "id" extra and
	 * is forwarded unchanged to that screen.
	 */
	private String activityname,cat_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		activityname = getIntent().getStringExtra("activityname");
		cat_id = getIntent().getStringExtra("id");
		tv_register = (TextView) findViewById(R.id.tv_register);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_wj_pw = (TextView) findViewById(R.id.tv_wj_pw);
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_user_pw = (EditText) findViewById(R.id.edt_user_pw);

		tv_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_wj_pw.setOnClickListener(this);
	}

	public void goBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register:// 注册
			Intent it = new Intent(this, RegisterActivity.class);
			// This activity stays under the new one, so returning from registration lands back on
			// the login form.
			startActivity(it);
			break;

		case R.id.btn_login:// 登录
			getLogin();
			break;
		case R.id.tv_wj_pw: //忘记密码
			Intent update = new Intent(this,UpdatePasswordActivity.class);
			startActivity(update);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Created lazily and reused on every login attempt; it is shown before validation, so each
	 * failing check has to dismiss it itself.
	 */
	ProgressDialog dialog;
	// 登录
	private void getLogin(){
		
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在加载...");
		}
		dialog.show();
		
		
		String userName = edt_user_name.getText().toString();
		
		String userPwd = edt_user_pw.getText().toString();
		
		// Phone is checked first, then the empty password, so only one tip shows per tap; for
		// example "123" with any password fails the phone check and the password is never looked
		// at.
		if(!StringUtils.isValidPhone(userName)){
			UI.showTip(LoginActivity.this, "手机号码不正确");
			dialog.dismiss();
		}else if(StringUtils.isEmpty(userPwd)){
			UI.showTip(LoginActivity.this, "密码不能为空");
			dialog.dismiss();
		}else{
			RequestParams params = new RequestParams();
			params.add("mobile", userName);
			params.add("password", userPwd);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(ConstantData.LOGIN_URL, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
							// A non-200 success code skips parsing but still reaches the dismiss
							// at the end.
							if (statusCode == 200) {

								try {
									JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
									String status = jsonObject.getString("status");
									Log.i("---login----", StringUtils.byteToString(responseBody));
									if (status.equals("0")) {
										// Every profile field is read with getString before
										// anything is stored, so one missing key throws
										// JSONException before any preference is written, and the
										// catch closes the screen.
										String id = jsonObject.getJSONObject("result").getJSONObject("info").getString("id");
										String userName = jsonObject.getJSONObject("result").getJSONObject("info").getString("username");	
										String nickName = jsonObject.getJSONObject("result").getJSONObject("info").getString("nickname");
										String mobile = jsonObject.getJSONObject("result").getJSONObject("info").getString("mobile");
										String headImgurl = jsonObject.getJSONObject("result").getJSONObject("info").getString("headimgurl");
										String isVip = jsonObject.getJSONObject("result").getJSONObject("info").getString("is_vip");
										String headimgurl = jsonObject.getJSONObject("result").getJSONObject("info").getString("headimgurl");
										String email = jsonObject.getJSONObject("result").getJSONObject("info").getString("email");
										String wechat = jsonObject.getJSONObject("result").getJSONObject("info").getString("wechat");
										String qq = jsonObject.getJSONObject("result").getJSONObject("info").getString("qq");
										// "isLogin" is written before the profile keys, and the
										// head-image URL is stored twice, under "headimgurl" and
										// "headUrl".
										AppUtils.setBooleanSharedPreferences(LoginActivity.this, "isLogin", true);
										AppUtils.setStringSharedPreferences(LoginActivity.this, "id", id);
										AppUtils.setStringSharedPreferences(LoginActivity.this,"username", userName);
										AppUtils.setStringSharedPreferences(LoginActivity.this, "nickname", nickName);
										AppUtils.setStringSharedPreferences(LoginActivity.this,"headimgurl", headImgurl);
										AppUtils.setStringSharedPreferences(LoginActivity.this,"is_vip", isVip);
										AppUtils.setStringSharedPreferences(LoginActivity.this,"mobile", mobile);
										AppUtils.setStringSharedPreferences(LoginActivity.this,"headUrl", headimgurl);
										AppUtils.setStringSharedPreferences(LoginActivity.this,"email", email);
										AppUtils.setStringSharedPreferences(LoginActivity.this, "wechat", wechat);	
										AppUtils.setStringSharedPreferences(LoginActivity.this, "qq", qq);
									// Routes by exact name: MeFragment reopens MainActivity with
									// that extra, the two ShuFa screens get cat_id under "cat_id",
									// WorkJlListActivity gets it under "id", and a null or unknown
									// name just closes this screen back to the caller.
									if(activityname!=null&&"MeFragment".equals(activityname)){
											Intent intent = new Intent(LoginActivity.this, MainActivity.class);
											intent.putExtra("activityname", "MeFragment");
											startActivity(intent);
											finish();
									}else if(activityname!=null&&"ShuFaDetialActivity".equals(activityname)){		
										Intent it = new Intent(LoginActivity.this,ShuFaDetialActivity.class);
										it.putExtra("cat_id", cat_id);
										startActivity(it);
										finish();
									}else if(activityname!=null&&"ShuFaWoMoneyActivity".equals(activityname)){
										Intent it = new Intent(LoginActivity.this,ShuFaWoMoneyActivity.class);
										it.putExtra("cat_id", cat_id);
										startActivity(it);
										finish();
									}else if(activityname!=null&&"WorkJlListActivity".equals(activityname)){	
											Intent it = new Intent(LoginActivity.this,WorkJlListActivity.class);
											it.putExtra("id", cat_id);
											startActivity(it);
											finish();
									}else{
										finish();
									}			
									} else {
										UI.showTip(LoginActivity.this, jsonObject.getString("msg"));
									}

								} catch (JSONException e) {
									// A malformed success response closes the login screen after
									// printing the trace.
									e.printStackTrace();
									finish();
								}

							}
							// Reached after the 200 path, the catch and any non-200 success code,
							// so the dialog closes in each case.
							dialog.dismiss();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3) {
							Log.i("test", "请求失败！");
							dialog.dismiss();
						}
					});

		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The "tc" extra only changes the return value: with it the key is reported as consumed;
		// without it finish still runs, and false passes the event on to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			String tc = getIntent().getStringExtra("tc");
			
			if ("tc".equals(tc)) {
				finish();
				return true;
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);		
	}
	
}
