/*
 * Category picker: on start it posts an empty member_id to CASTLIST_URL and, when the reply's
 * status is "0", splits the returned category list in two. The first six items fill six fixed
 * tiles with titles and thumbnails, and items from index six on feed a multi-column grid through
 * FeiLeiAdapter2. Tapping a tile or a grid cell ends the screen with result code 2 and an Intent
 * carrying "cat_id" and "title", which the calling screen reads in its result handler. list stays
 * null until a load succeeds, and onClick checks for that.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.adapter.FeiLeiAdapter2;
import com.auction.activity.entity.ProductList;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FeiLeiActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private MultiColumnListView columnListView;
	public FeiLeiAdapter2 adapter;
	private TextView tv_name1, tv_name2, tv_name3, tv_name4, tv_name5, tv_name6;
	private ImageView iv_name1, iv_name2, iv_name3, iv_name4, iv_name5,
			iv_name6;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RelativeLayout rl_1,rl_6;
	private FrameLayout rl_2,rl_3,rl_4,rl_5;
	/**
	 * Full category list from the last successful load, null until then; the tiles derive their
	 * cat_id from its size.
	 */
	private ArrayList<ProductList> list;
	/**
	 * Items at index six and later, the part shown in the grid; the first six appear only as
	 * tiles.
	 */
	private ArrayList<ProductList> list2;
	private ImageView iv_shangping;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feilei);
		// initView must run first, because loadSoure's callback and addListener both use the views
		// and imageLoader it sets.
		initView();
		loadSoure();
		addListener();
	}

	public void initView() {
		columnListView = (MultiColumnListView) findViewById(R.id.list);
		tv_name1 = (TextView) findViewById(R.id.tv_name1);
		tv_name2 = (TextView) findViewById(R.id.tv_name2);
		tv_name3 = (TextView) findViewById(R.id.tv_name3);
		tv_name4 = (TextView) findViewById(R.id.tv_name4);
		tv_name5 = (TextView) findViewById(R.id.tv_name5);
		tv_name6 = (TextView) findViewById(R.id.tv_name6);
		iv_name1 = (ImageView) findViewById(R.id.iv_name1);
		iv_name2 = (ImageView) findViewById(R.id.iv_name2);
		iv_name3 = (ImageView) findViewById(R.id.iv_name3);
		iv_name4 = (ImageView) findViewById(R.id.iv_name4);
		iv_name5 = (ImageView) findViewById(R.id.iv_name5);
		iv_name6 = (ImageView) findViewById(R.id.iv_name6);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (FrameLayout) findViewById(R.id.rl_2);
		rl_3 = (FrameLayout) findViewById(R.id.rl_3);
		rl_4 = (FrameLayout) findViewById(R.id.rl_4);
		rl_5 = (FrameLayout) findViewById(R.id.rl_5);
		rl_6 = (RelativeLayout) findViewById(R.id.rl_6);
		// The shared loader must be initialised before initDatas calls displayImage; here that
		// happens before any load can answer.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		

		// Memory caching and RGB_565, which uses two bytes per pixel instead of four, apply to all
		// six tile images.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		rl_5.setOnClickListener(this);
		rl_6.setOnClickListener(this);

	}

	private void addListener() {
		columnListView
				.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(PLA_AdapterView<?> parent, View view,
							int position, long id) {
						// The tag is the holder that FeiLeiAdapter2 keeps on each cell, and its id
						// and title are passed back as the chosen category.
						FeiLeiAdapter2.FeiLeiHolder feiLeiHolder = (FeiLeiAdapter2.FeiLeiHolder) view.getTag();
						Intent intent = new Intent(FeiLeiActivity.this,
								WorkListActivity.class);
						intent.putExtra("cat_id", feiLeiHolder.id);
						intent.putExtra("title", feiLeiHolder.title);
						// Setting result code 2 with the choice and then finishing hands the
						// selection back to the screen that started this one for a result.
						setResult(2,intent);
						finish();
					}

				});
	}

	public void goBack(View v) {
		finish();
	}

	private void loadSoure() {

		final RequestParams params = new RequestParams();
		// member_id is sent empty, so the request carries no stored member id.
		params.put("member_id", "");
		MyAsyncHttpClient.post(ConstantData.CASTLIST_URL, params,
				new AsyncHttpResponseHandler() {
					private ProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(FeiLeiActivity.this);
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
						if (statusCode == 200) {
							String response = StringUtils
									.byteToString(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only status "0" updates the screen. Any other status, a non-200
								// code or a failed request leaves the tiles and grid as they were.
								if (jsonObject.getString("status").equals("0")) {
									list = new Gson().fromJson(
											jsonObject.getJSONObject("result")
													.getJSONArray("list")
													.toString(),
											new TypeToken<ArrayList<ProductList>>() {
											}.getType());
									list2 = new ArrayList<ProductList>();
									// Copies indices 6 and up: with 10 items list2 holds indices 6
									// to 9, and with six or fewer items it is empty.
									for(int i=0;i<list.size();i++){
										if(i>=6){
											list2.add(list.get(i));
										}
									}
									initDatas(list);
									// The adapter receives the grid items together with the full
									// count, which is 10 in that example.
									adapter = new FeiLeiAdapter2(FeiLeiActivity.this,list2,list.size());
									columnListView.setAdapter(adapter);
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

	public void initDatas(ArrayList<ProductList> list) {
		// With fewer than six items nothing is drawn, so the tiles keep the text and images from
		// their layout.
		if (list.size() >= 6) {
			tv_name1.setText(list.get(0).getTitle());
			tv_name2.setText(list.get(1).getTitle());
			tv_name3.setText(list.get(2).getTitle());
			tv_name4.setText(list.get(3).getTitle());
			tv_name5.setText(list.get(4).getTitle());
			tv_name6.setText(list.get(5).getTitle());
			String img = list.get(0).getThumb();
			String img2 = list.get(1).getThumb();
			String img3 = list.get(2).getThumb();
			String img4 = list.get(3).getThumb();
			String img5 = list.get(4).getThumb();
			String img6 = list.get(5).getThumb();
			imageLoader.displayImage(img, iv_name1, options);
			imageLoader.displayImage(img2, iv_name2, options);
			imageLoader.displayImage(img3, iv_name3, options);
			imageLoader.displayImage(img4, iv_name4, options);
			imageLoader.displayImage(img5, iv_name5, options);
			imageLoader.displayImage(img6, iv_name6, options);
		}
	}
	@Override
	public void onClick(View v) {
		// Before a load has succeeded there is no list, and a tile picks nothing.
		if (list == null) {
			return;
		}
		// Each tile's cat_id counts down from the list size: with 10 items rl_1 sends "10", rl_2
		// sends "9", and so on down to rl_6, which sends "5". The title is read back from the
		// tile's text, which initDatas set.
		switch (v.getId()) {
		case R.id.rl_1:
			Intent intent = new Intent(this,WorkListActivity.class);
			intent.putExtra("cat_id", list.size()+"");
			intent.putExtra("title", tv_name1.getText().toString());
			setResult(2,intent);
			finish();
			break;
		case R.id.rl_2:
			Intent intent2 = new Intent(this,WorkListActivity.class);
			intent2.putExtra("cat_id", (list.size()-1)+"");
			intent2.putExtra("title", tv_name2.getText().toString());
			setResult(2,intent2);
			finish();
			break;
		case R.id.rl_3:
			Intent intent3 = new Intent(this,WorkListActivity.class);
			intent3.putExtra("cat_id", (list.size()-2)+"");
			intent3.putExtra("title", tv_name3.getText().toString());
			setResult(2,intent3);
			finish();
			break;
		case R.id.rl_4:
			Intent intent4 = new Intent(this,WorkListActivity.class);
			intent4.putExtra("cat_id", (list.size()-3)+"");
			intent4.putExtra("title", tv_name4.getText().toString());
			setResult(2,intent4);
			finish();
			break;
		case R.id.rl_5:
			Intent intent5 = new Intent(this,WorkListActivity.class);
			intent5.putExtra("cat_id", (list.size()-4)+"");
			intent5.putExtra("title", tv_name5.getText().toString());
			setResult(2,intent5);
			finish();
			break;
		case R.id.rl_6:
			Intent intent6 = new Intent(this,WorkListActivity.class);
			intent6.putExtra("cat_id", (list.size()-5)+"");
			intent6.putExtra("title", tv_name6.getText().toString());
			setResult(2,intent6);
			finish();
			break;
		}
	}
}
