/*
 * Shows one article in detail. onCreate reads the "id" and "title" extras and binds the views,
 * then loadSoure posts that id plus the stored member id to the news-detail endpoint. On a "0"
 * status the parsed NewsListDetails fills the author, time, summary and WebView HTML, and share()
 * arms the share button; any other status shows the server's message. Share results come back
 * through onActivityResult, which must forward them to the share library for umShareListener to
 * fire. Leaving by the back button or the back key both set result code 1017 before finishing.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.auction.activity.entity.NewsListDetails;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现文章详情
 */
public class FindDetailsActivity extends BaseFragmentActivity {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView iv_go_top;
	private TextView tv_find_titile, tv_author, tv_time, tv_find_content, tv_my_title, tv_share;
	private WebView wb_find;
	/**
	 * id is sent as the request's "id"; title comes from the caller and is the only source for the
	 * heading text, since the response's fields are not used for it.
	 */
	private String id,title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_details);
		Intent it = getIntent();
		id = it.getStringExtra("id");
		title = it.getStringExtra("title");
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, so an 800x600 image takes
		// about 0.96 MB rather than 1.92 MB, at the cost of transparency.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Views must be bound before the request starts, because the response callbacks write
		// straight into these fields.
		inint();
		loadSoure();
	}

	public void goBack(View v) {
		// Uses the same result code as the back-key path in onKeyDown, so the caller sees the same
		// result whichever way the user leaves.
		setResult(1017);
		finish();
	}

	private void inint() {
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		tv_find_titile = (TextView) findViewById(R.id.tv_find_titile);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// The heading view has id tv_det_title but is held in tv_my_title; tv_find_titile is the
		// bar label, set to a fixed text below.
		tv_my_title = (TextView) findViewById(R.id.tv_det_title);
		tv_find_content = (TextView) findViewById(R.id.tv_find_content);
		tv_share = (TextView) findViewById(R.id.tv_share);
		
		wb_find = (WebView) findViewById(R.id.wb_find);
		tv_find_titile.setText("文章详情");

		// Any touch on the page reveals the back-to-top button; returning false leaves the event
		// to the WebView, so scrolling still works.
		wb_find.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				iv_go_top.setVisibility(View.VISIBLE);
				return false;
			}
		});

		iv_go_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Hides the button again and scrolls the page to its top-left corner; the next
				// touch on the page shows the button again.
				iv_go_top.setVisibility(View.GONE);
				wb_find.setScrollX(0);
				wb_find.setScrollY(0);
			}
		});
	}

	private void loadSoure() {

		RequestParams params = new RequestParams();
		// With no stored user, the member id falls back to "" and the request is still sent.
		params.add("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		params.add("id", id);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.NEWSDETAIL_URL, params, new AsyncHttpResponseHandler() {
			// Created in onStart and dismissed in onFinish, which the library runs after onSuccess
			// or onFailure, so the dialog closes once the request ends.
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(FindDetailsActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("test", "onFinish");
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {	

				// Only status 200 is parsed; any other success code leaves the screen unchanged.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
						String status = jsonObject.getString("status");
						// "result" and "info" are read before status is checked, so if an error
						// response lacks them a JSONException lands in the catch and only a stack
						// trace is printed.
						JSONObject json = jsonObject.getJSONObject("result");
						NewsListDetails newsList = new Gson().fromJson(json.getString("info"), new TypeToken<NewsListDetails>() {}.getType());
						
						if (status.equals("0")) {
							tv_author.setText(newsList.getAuthor());
							tv_time.setText(newsList.getAddtime());
							tv_my_title.setText(title);
							tv_find_content.setText(newsList.getDescription());
							String conent = newsList.getContent();
							// The HTML is loaded with a null base URL and UTF-8 set both as the
							// default encoding and as the data's charset, so non-ASCII text
							// renders; JavaScript is turned on before loading so scripts in the
							// content run.
							wb_find.getSettings().setDefaultTextEncodingName("utf-8");
							wb_find.getSettings().setJavaScriptEnabled(true);
							wb_find.loadDataWithBaseURL(null, conent, "text/html; charset=UTF-8", "UTF-8", null);
							// The share button gets its click handler only here, after a
							// successful load.
							share(newsList);
						}else {
							UI.showTip(FindDetailsActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();

					}

				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Log.i("test", "请求失败！");

			}

		});

	}

	/**
	 * Copies the four share fields into finals for the click listener; each tap builds a fresh
	 * ShareAction offering five targets, with the thumbnail URL as the image, and reports the
	 * outcome to umShareListener.
	 */
	private void share(NewsListDetails newsList) {
		final String title = newsList.getShare_title();
		final String content = newsList.getShare_content();
		final String img = newsList.getShare_thumb();
		final String url = newsList.getShare_url();
		System.out.println("---------share-------------" + newsList.toString());
		tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				new ShareAction(FindDetailsActivity.this).setDisplayList(
						SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
						SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.SINA)
						.withTitle(title).withText(content)
				        .withMedia(new UMImage(FindDetailsActivity.this, img))
				        .withTargetUrl(url).setCallback(umShareListener).open();
				
			}
		});
	}
	
    /**
     * Reports each outcome as a short toast; onResult picks the "saved" message only for the
     * WEIXIN_FAVORITE target, found by enum name, and "shared" for every other target.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        	Log.d("plat","platform"+platform);
        	if(platform.name().equals("WEIXIN_FAVORITE")){
        		Toast.makeText(FindDetailsActivity.this," 收藏成功啦",Toast.LENGTH_SHORT).show();
        	}else {
        		Toast.makeText(FindDetailsActivity.this," 分享成功啦",Toast.LENGTH_SHORT).show();
			}
        }
        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        	Toast.makeText(FindDetailsActivity.this," 分享失败啦",Toast.LENGTH_SHORT).show();
        	if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        	Toast.makeText(FindDetailsActivity.this," 分享取消了",Toast.LENGTH_SHORT).show();
        }};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes only the back key's down event and sets 1017 as goBack does; every other key
		// goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1017);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);	
	}
	
	 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
         UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);  
    }  
}
