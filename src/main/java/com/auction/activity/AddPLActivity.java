/*
 * Lets the signed-in user post a comment on a product whose id comes in the intent extra "id".
 * inint shows the stored avatar and nickname and binds the add button to loadSoure. loadSoure
 * shows a progress dialog, then posts the product id, the stored member id and the typed text. On
 * a reply with status "0" it sets result code 2 and closes the screen; the dialog is dismissed
 * after a 200 reply or on failure.
 */
package com.auction.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.ProgressDialogUtils;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPLActivity extends BaseFragmentActivity {
	private EditText edt_content;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private CircleImageView head;
	private TextView tv_names;
	private RelativeLayout rl_add;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addpl);
		inint();
	}

	private void inint() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		edt_content = (EditText) findViewById(R.id.edt_content);

		tv_names = (TextView) findViewById(R.id.tv_names);
		head = (CircleImageView) findViewById(R.id.head);
		String headUrl = AppUtils.getStringSharedPreferences(this,
				"headUrl", "");
		String name = AppUtils.getStringSharedPreferences(this,
				"nickname", "");
		// An empty stored avatar URL falls back to the launcher icon; an empty nickname leaves the
		// layout's default text.
		if (headUrl != null && headUrl.length() > 0) {
			Glide.with(this).load(headUrl).into(head);
		} else {
			Glide.with(this).load(R.drawable.ic_launcher).into(head);
		}
		if (name != null && name.length() > 0) {
			tv_names.setText(name);
		}
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		rl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSoure();
			}
		});
	}

	public void goBack(View v) {
		finish();
	}

	/**
	 * 提交评论
	 */
	private void loadSoure() {
		// The dialog opens before the request so progress shows during the post; onSuccess
		// dismisses it after a 200 reply, and onFailure always does.
		final Dialog dialog = ProgressDialogUtils
				.showProgressDialog(AddPLActivity.this);
		String id = getIntent().getStringExtra("id");
		String url = ConstantData.ACC;
		RequestParams params = new RequestParams();
		// member_id：当前登录用户id
		// content：评论内容
		// id：产品id
		String content = edt_content.getText().toString();
		params.put("id", id);
		params.put("member_id",
				AppUtils.getStringSharedPreferences(this, "id", ""));
		params.put("content", content);

		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int errorNo, Header[] headers, byte[] bys) {
				if (errorNo == 200) {
					String resopnse = StringUtils.byteToString(bys);
					try {
						JSONObject jsonObject = new JSONObject(resopnse);
						// A status other than "0" keeps the screen open with the typed text and
						// shows no message.
						if (jsonObject.getString("status").equals("0")) {
							// Result code 2 is set only here; goBack finishes with the default
							// result.
							setResult(2);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try/catch, so a reply that fails to parse as JSON still
					// closes the dialog.
					dialog.dismiss();
				}

			}

			@Override
			public void onFailure(int errorNo, Header[] headers, byte[] bys,
					Throwable arg3) {
				dialog.dismiss();
			}
		});
	}
}
