/*
 * Shows an author's detail page: the name from the intent, two HTML sections, a portrait, a top
 * image and a grid of works. onCreate binds views and reads id, cat_id and author_name, then
 * loadSoure posts them and parses the result into list. inintControlData then loads the HTML into
 * the two WebViews, the thumb into the image view and the works into the grid, and it dismisses
 * the progress dialog.
 */
package com.auction.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.adapter.ArtistsGrDetialAdapter;
import com.auction.activity.entity.AuthorProductList;
import com.auction.activity.entity.WorkProduct;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.ListViewUtils;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorDetailActivity extends BaseFragmentActivity {

	private String id;
	private String cat_id;
	private TextView tv_zy_title;
	private WebView tv_zy_content;
	private ImageView iv_zy_content;
	private TextView tv_gr_title;
	private WebView tv_gr_content;
	private GridView gv_author;
	/**
	 * Shared between the request's onStart, the failure paths and inintControlData, each of which
	 * shows or dismisses it.
	 */
	private ProgressDialog dialog;
	private String author_name;
	/**
	 * Parsed result of the reply, read by inintControlData.
	 */
	private AuthorProductList list;
	private ArrayList<WorkProduct> producsList;
	private ArtistsGrDetialAdapter adapter;
	private TextView tv_nameas;
	private ImageView iv_top;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		inintControl();
		// Must follow inintControl, which fills id and cat_id for the request.
		loadSoure();
	}

	public void goBack(View v) {
		finish();
	}

	private void loadSoure() {
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(AuthorDetailActivity.this, "id", ""));
		params.put("id", id);
		params.put("cat_id", cat_id);
		// The dialog opened in onStart is dismissed in inintControlData once the content is bound,
		// or when the request fails or its reply can't be read.
		MyAsyncHttpClient.post(ConstantData.AUTHORDETAIL_URL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(AuthorDetailActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onSuccess(int code, Header[] arg1, byte[] arg2) {
				// Only a 200 reply is parsed.
				if (code == 200) {
					String json = StringUtils.byteToString(arg2);
					try {
						JSONObject jsonObject = new JSONObject(json);
						JSONObject values = jsonObject.getJSONObject("result");
						list = new Gson().fromJson(values.toString(), AuthorProductList.class);
						// An author without a top image has no thumb_top, and the header is left
						// as it is.
						String topUrl = values.isNull("thumb_top") ? null : values.getString("thumb_top");
						inintControlData();
						
						if (topUrl != null) {
							ImageLoader.getInstance().displayImage(topUrl, iv_top, MyApplication.getDisplayOptions());
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						dialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				UI.showTip(AuthorDetailActivity.this, "访问失败");
				dialog.dismiss();
			}

		});
	}

	/**
	 * Each section is set only when StringUtils.isEmpty reports its value as non-empty. Otherwise
	 * the view keeps what the layout gave it.
	 */
	protected void inintControlData() {
		if (!StringUtils.isEmpty(list.getInfo().getTitle())) {

		}
		if (!StringUtils.isEmpty(list.getInfo().getContent1())) {
			tv_gr_content.getSettings().setDefaultTextEncodingName("UTF-8");
			// The content is HTML markup rendered in place, with UTF-8 declared in both the MIME
			// type and the encoding argument.
			tv_gr_content.loadDataWithBaseURL(null, list.getInfo().getContent1(), "text/html; charset=UTF-8", "UTF-8", null);
		}
		if (!StringUtils.isEmpty(list.getInfo().getThumb())) {
			ImageLoader.getInstance()
					.displayImage(list.getInfo().getThumb(), iv_zy_content, MyApplication.getDisplayOptions());
		}
		if (!StringUtils.isEmpty(list.getInfo().getContent2())) {
			tv_zy_content.getSettings().setDefaultTextEncodingName("UTF-8");
			tv_zy_content.loadDataWithBaseURL(null, list.getInfo().getContent2(), "text/html; charset=UTF-8", "UTF-8", null);
		}
		// An empty list leaves the grid without an adapter but still dismisses the dialog.
		producsList = list.getList();
		if (producsList.size() > 0) {
			adapter = new ArtistsGrDetialAdapter(this, producsList);
			gv_author.setAdapter(adapter);
			// Called after the adapter is set, so the helper works on the filled grid.
			ListViewUtils.setListViewHeightBasedOnChildren(gv_author);
			if (dialog != null) {
				dialog.dismiss();
			}
		} else if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void inintControl() {
		iv_zy_content = (ImageView) findViewById(R.id.iv_zy_content);
		tv_gr_title = (TextView) findViewById(R.id.tv_gr_title);
		tv_gr_content = (WebView) findViewById(R.id.tv_gr_content);
		tv_zy_title = (TextView) findViewById(R.id.tv_zy_title);
		tv_zy_content = (WebView) findViewById(R.id.tv_zy_content);
		tv_nameas = (TextView) findViewById(R.id.tv_nameas);
		gv_author = (GridView) findViewById(R.id.gv_author);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setScaleType(ImageView.ScaleType.CENTER_CROP);
		id = getIntent().getStringExtra("id");
		cat_id = getIntent().getStringExtra("cat_id");
		author_name = getIntent().getStringExtra("author_name");
		// The name comes from the intent rather than the reply, so it shows before loading
		// finishes.
		tv_nameas.setText(author_name);
	
	}

}
