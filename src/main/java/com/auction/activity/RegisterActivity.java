/*
 * Registers a new account by phone number and then logs in with the same credentials. The code
 * button checks the phone number, starts a 60-second countdown and requests an SMS code. The
 * register button validates the phone, code and both passwords in a fixed order, showing only the
 * first failure. It then posts the registration. A status of "0" calls login with the phoneNumber
 * and UserPW fields kept on the activity. login stores the returned profile in shared preferences
 * and opens MainActivity.
 */
package com.auction.activity;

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
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.CountDownClock;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final Object Tag = RegisterActivity.class.getName();
	private EditText edt_user_name,edt_user_pw, edt_next_pw, edt_code;
	private TextView tv_login;
	private Button btn_register;
	private CountDownClock reg_code;
	private String phoneNumber;
	private String  code ;
	private String UserPW,UserPW2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		tv_login = (TextView) findViewById(R.id.tv_login);
		edt_user_name = (EditText) findViewById(R.id.edt_user_name);
		edt_code = (EditText) findViewById(R.id.edt_code);
		reg_code = (CountDownClock) findViewById(R.id.reg_code);
		btn_register = (Button) findViewById(R.id.btn_register);
		edt_user_pw = (EditText) findViewById(R.id.edt_user_pw);
		edt_next_pw = (EditText) findViewById(R.id.edt_next_pw);
		tv_login.setOnClickListener(this);
		reg_code.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}
	/**
	 * XML文件点击返回按钮的方法
	 */
	public void goBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		// Dispatches the three clickable views registered in onCreate by their ids.
		int id = v.getId();
		switch (id) {
		case R.id.tv_login:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			// Finishing stops the back key from returning to registration after switching to
			// login.
			finish();
			break;
		case R.id.reg_code:
			getRegCode();
			break;
		case R.id.btn_register:
			getRegMember();
			break;
		default:
			break;
		}
	}
	/**
	 * 数据请求，获取验证码
	 * 60s倒计时
	 */
	private void getRegCode(){
		phoneNumber = edt_user_name.getText().toString();
		if (!StringUtils.isValidPhone(phoneNumber)) {
			Toast.makeText(RegisterActivity.this, "手机号码不正确",Toast.LENGTH_SHORT).show();
		} else {
		     // The countdown starts before the request is sent, so it runs even if the request
		     // later fails.
		     reg_code.setCountMillSecond(60*1000L);
		      reg_code.start();
			RequestParams params = new RequestParams();
			params.add("mobile", phoneNumber);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(ConstantData.REGCODE_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200) {
						try {
							JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
							String status = jsonObject.getString("status");
							// The returned code is read but not kept. If result or code is
							// missing, the JSONException skips the status check and no tip is
							// shown.
							jsonObject.getJSONObject("result").getString("code");
						 if(!status.equals("0")){
							 UI.showTip(RegisterActivity.this, jsonObject.getString("msg"));
						 }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A network failure is only logged; the user sees no message and the countdown
					// keeps running.
					Log.i("test", "请求失败！");
				}
			});
		}
	}
	/**
	 * 请求数据注册
	 */
	private void getRegMember(){
	
	     phoneNumber = edt_user_name.getText().toString();
	     code = edt_code.getText().toString();
	     UserPW = edt_user_pw.getText().toString();
	     // has_non_letter is true when any character lies outside a-z and A-Z. has_non_digit is
	     // true when any character lies outside 0-9.
	     boolean has_non_letter=  UserPW.matches(".*[^a-zA-Z]+.*");
	     boolean has_non_digit = UserPW.matches(".*[^0-9]+.*");
	     UserPW2 =  edt_next_pw.getText().toString();
	     // Only the first failing check shows a tip, and the request is sent only when all pass.
	     if(!StringUtils.isValidPhone(phoneNumber)){
	    	 UI.showTip(RegisterActivity.this, "手机号码不正确");
	     }else if(StringUtils.isEmpty(code)){
	    	 UI.showTip(RegisterActivity.this, "验证码不能为空");
	     }else if(StringUtils.isEmpty(UserPW)){
		  UI.showTip(RegisterActivity.this, "密码不能为空");
	     }else if(StringUtils.isEmpty(UserPW)||UserPW.length()<6||UserPW.length()>12){
	    	 UI.showTip(RegisterActivity.this, "密码长度应为6-12位，数字英文结合");
	     }else if(!has_non_letter||!has_non_digit){
	    	 UI.showTip(RegisterActivity.this, "密码长度应为6-12位，数字英文结合");
	     }else if(StringUtils.isEmpty(UserPW2)){
		  UI.showTip(RegisterActivity.this, "密码不能为空");
	}else if(!UserPW.equals(UserPW2)){
	    UI.showTip(RegisterActivity.this, "2次输入的密码不相同 ");
		  }else{
		   RequestParams params = new RequestParams();
			params.add("mobile", phoneNumber);
			params.add("code", code);
			params.add("password", UserPW);
			params.add("password2", UserPW2);
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(ConstantData.REGESTER_URL, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (statusCode == 200) {
						try {
							JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
							String status = jsonObject.getString("status");
							 if(status.equals("0")){
								 	// Logs in with the phoneNumber and UserPW fields as they hold
								 	// when the reply arrives.
								 	login(phoneNumber,UserPW);
							 }else{
								 UI.showTip(RegisterActivity.this, jsonObject.getString("msg"));
							 }
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Log.i("test", "请求失败！");
				}
			});
		}
	}
	/**
	 * 获取数据登陆保存数据
	 * @param userName 用户名
	 * @param userPwd 密码
	 */
private void login(String userName, String userPwd) {
	RequestParams params = new RequestParams();
	params.add("mobile", userName);
	params.add("password", userPwd);
	AsyncHttpClient client = new AsyncHttpClient();
	client.post(ConstantData.LOGIN_URL, params, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			if (statusCode == 200) {
				try {
					JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
					String status = jsonObject.getString("status");
					if (status.equals("0")) {
						// All profile fields are read before any preference is written. A missing
						// key throws JSONException, so nothing is saved and the screen stays open.
						String id = jsonObject.getJSONObject("result").getJSONObject("info").getString("id");
						String userName = jsonObject.getJSONObject("result").getJSONObject("info").getString("username");
						String nickName = jsonObject.getJSONObject("result").getJSONObject("info").getString("nickname");
						String mobile = jsonObject.getJSONObject("result").getJSONObject("info").getString("mobile");
						String headImgurl = jsonObject.getJSONObject("result").getJSONObject("info").getString("headimgurl");
						String isVip = jsonObject.getJSONObject("result").getJSONObject("info").getString("is_vip");
						String headimgurl =jsonObject.getJSONObject("result").getJSONObject("info").getString("headimgurl");
						// The "id" saved here is what later screens send as member_id.
						AppUtils.setBooleanSharedPreferences(RegisterActivity.this,"isLogin",true);
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "id", id);
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "username", userName);
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "nickname", nickName);
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "headimgurl", headImgurl);
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "is_vip", isVip);
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "mobile", mobile);
						// The same image URL is saved under both "headimgurl" and "headUrl".
						AppUtils.setStringSharedPreferences(RegisterActivity.this, "headUrl", headimgurl);
						Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
						startActivity(intent);
						// Finishing keeps the registration screen out of the back stack once
						// MainActivity opens.
						finish();
					}else{
						UI.showTip(RegisterActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			Log.i("test", "请求失败！");
		}
	});
}
}
