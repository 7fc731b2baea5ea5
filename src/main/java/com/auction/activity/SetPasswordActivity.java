/*
 * Lets the user set a new password for the phone number passed in under "moblie". Both fields are
 * checked locally before one POST sends the mobile and the password to ConstantData.UMPT. On
 * status "0" the server's message is shown, the login screen opens and this screen closes.
 */
package com.auction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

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
 * 设置密码
 */
public class SetPasswordActivity extends BaseFragmentActivity {

	private EditText edt_user_pw,edt_next_pw;
	private Button btn_update_ok;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password);
		edt_user_pw=(EditText) findViewById(R.id.edt_user_pw);
		edt_next_pw=(EditText) findViewById(R.id.edt_next_pw);
		btn_update_ok=(Button) findViewById(R.id.btn_update_ok);
		phone=getIntent().getStringExtra("moblie");
		btn_update_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String uerPw=edt_user_pw.getText().toString();
				String nextPw=edt_next_pw.getText().toString();
				// These two flags require at least one character outside a-z/A-Z and one outside
				// 0-9: "abc123" sets both, while "abcdef" and "123456" each leave one false.
				boolean has_non_letter=uerPw.matches(".*[^a-zA-Z]+.*");
				boolean has_non_digit=uerPw.matches(".*[^0-9]+.*");
				// The checks run in a fixed order, so the first rule that fails decides the tip:
				// empty fields, then length 6 to 12, then the mix of character kinds, then
				// equality.
				if(!TextUtils.isEmpty(uerPw)){
					if(!TextUtils.isEmpty(nextPw)){
						if((StringUtils.isEmpty(uerPw)||uerPw.length()<6)||uerPw.length()>12){
							UI.showTip(SetPasswordActivity.this,"密码长度应为6-12位，数字英文结合");
						}else if(!has_non_letter||!has_non_digit){
							UI.showTip(SetPasswordActivity.this,"密码长度应为6-12位，数字英文结合");
						}else if(!uerPw.equals(nextPw)){
							UI.showTip(SetPasswordActivity.this,"密码不一致");
						}else{
							RequestParams parma=new RequestParams();
							parma.add("mobile", phone);
							// Both fields are equal at this point, so sending nextPw sends the
							// password typed in either box.
							parma.add("password", nextPw);
							AsyncHttpClient client=new AsyncHttpClient();
							client.post(ConstantData.UMPT, parma, new AsyncHttpResponseHandler(){
								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if(statusCode==200){
										String response=StringUtils.byteToString(responseBody);
										try {
											JSONObject json=new JSONObject(response);
											String status=json.getString("status");
											if(status.equals("0")){
												UI.showTip(SetPasswordActivity.this, json.getString("msg"));
												Intent intent=new Intent(SetPasswordActivity.this,LoginActivity.class);
												// LoginActivity receives "MeFragment" under
												// "activityname"; finishing here removes this screen
												// from the back stack.
												intent.putExtra("activityname", "MeFragment");
												startActivity(intent);
												SetPasswordActivity.this.finish();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								
								@Override
								public void onFailure(int statusCode,
										Header[] headers, byte[] responseBody,
										Throwable error) {
									
								}
							});
						}
					}else{
						UI.showTip(SetPasswordActivity.this, "密码不能为空");
					}
				}else{
					UI.showTip(SetPasswordActivity.this, "密码不能为空");
				}
			}
		});

	}
	// 点击了标题栏的返回按钮,
	public void goBack(View v) {
		finish();
	}
}
