/*
 * Lets the signed-in user type a comment about a product from an order and post it. inint fills
 * the header with the stored avatar and nickname, reads the OrderList passed in the intent and
 * binds the add button, whose click calls loadSoure. loadSoure posts the product id, order id,
 * stored member id and typed text. When the reply's status is "0" it sets result code 2 for the
 * caller and closes the screen; otherwise it shows the server's msg.
 */
package com.auction.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.entity.OrderList;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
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

public class AddMJPLActivity extends BaseFragmentActivity {
	private CircleImageView head;
	private TextView tv_names;
	private EditText edt_content;
	private RelativeLayout rl_add;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OrderList orderlist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addmjpl);
		inint();
	}

	public void goBack(View v) {
		finish();
	}

	private void inint() {
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		tv_names = (TextView) findViewById(R.id.tv_names);
		head = (CircleImageView) findViewById(R.id.head);
		// Both preference reads default to the empty string, so the length checks below decide
		// what is shown. An empty avatar URL falls back to the launcher icon, and an empty
		// nickname leaves the layout's text unchanged.
		String headUrl = AppUtils.getStringSharedPreferences(this,
				"headUrl", "");
		String name = AppUtils.getStringSharedPreferences(this,
				"nickname", "");
		if (headUrl != null && headUrl.length() > 0) {
			Glide.with(this).load(headUrl).into(head);
		} else {
			Glide.with(this).load(R.drawable.ic_launcher).into(head);
		}
		if (name != null && name.length() > 0) {
			tv_names.setText(name);
		}

		edt_content = (EditText) findViewById(R.id.edt_content);
		rl_add = (RelativeLayout) findViewById(R.id.rl_add);
		// Read once here and used by loadSoure, which calls its getters on every click, so the
		// opener must put an OrderList under "orderlist".
		orderlist = (OrderList) getIntent().getSerializableExtra("orderlist");
		rl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSoure();
			}
		});
	}

	/**
	 * 提交评论
	 */
	private void loadSoure() {
		String url = ConstantData.ACCT;
		RequestParams params = new RequestParams();
		String order_id=orderlist.getOrder_id();
		String id=orderlist.getProduct_id();
		// An empty box is posted as an empty content value.
		String content = edt_content.getText().toString();
		params.put("id", id);
		params.put("member_id",
				AppUtils.getStringSharedPreferences(this, "id", ""));
		params.put("content", content);
		params.put("order_id", order_id);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			public void onSuccess(int errorNo, Header[] headers,
					byte[] rawJsonResponse) {
				// Only an HTTP 200 reply is parsed; other codes, and failures reaching onFailure,
				// change nothing on screen.
				if (errorNo == 200) {
					String resopnse = StringUtils
							.byteToString(rawJsonResponse);
					try {
						JSONObject jsonObject = new JSONObject(resopnse);
						if (jsonObject.getString("status").equals("0")) {
							// Result code 2 is set only on this path; goBack finishes without
							// setting one, so the caller sees the default result there.
							setResult(2);
							finish();
                            UI.showTip(AddMJPLActivity.this,jsonObject.getString("msg"));
						} else {
                            UI.showTip(AddMJPLActivity.this,jsonObject.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			public void onFailure(int errorNo, Header[] headers,
					byte[] rawJsonResponse, Throwable throwable) {

			}
		});
	}
}
