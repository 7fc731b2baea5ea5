/*
 * Sends the text typed into one field to the server as a message, tagged with the member id stored
 * in shared preferences under "id". commit is the click handler: it refuses empty text with a tip,
 * otherwise posts both values to SUBCUSTOMER, shows a progress dialog while the request runs, and
 * then shows the reply's "msg" field.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

public class ContactActivity extends BaseFragmentActivity{
	private EditText edt_user_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		edt_user_name = (EditText)findViewById(R.id.edt_user_name);
	}
	/**
	 * The params are filled before the emptiness check but are only sent when the field holds
	 * text. member_id falls back to an empty string when no id is stored.
	 */
	public void commit(View v){
		final RequestParams params = new RequestParams();
		params.add("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		params.add("content", edt_user_name.getText().toString());
		if(StringUtils.isEmpty(edt_user_name.getText().toString())){
			UI.showTip(this, "请输入内容");
		}else{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.SUBCUSTOMER, params, new AsyncHttpResponseHandler() {
			// Created in onStart and dismissed in onFinish, which the handler runs around each
			// request, so onFinish depends on onStart having run first.
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(ContactActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Both branches parse the body as JSON and show its "msg" text, so any status that
				// reaches onSuccess shows the reply. A body that is not JSON, or that has no
				// "msg", is only logged and nothing is shown.
				try {
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(
								StringUtils.byteToString(responseBody));
						UI.showTip(ContactActivity.this, jsonObject.getString("msg"));
					} else {
						JSONObject jsonObject = new JSONObject(
								StringUtils.byteToString(responseBody));
						UI.showTip(ContactActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
		}
	}
}
