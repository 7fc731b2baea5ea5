/*
 * Shows a category listing in two swipeable tabs, a WorksFragment at index 0 and an
 * ArtistsFragment at index 1, both given the same cat_id, filed and field_value extras. A separate
 * request to ConstantData.CATPRODUCTLIST_URL loads only the header image for the current cat_id.
 * Swiping or tapping a tab updates my_page, the tab colors and a sliding underline. The go-top
 * button is shown through showTopImage and hidden whenever a tab is tapped or goTop runs, and
 * choosing a new category in FeiLeiActivity refreshes both fragments, the title and the header
 * image.
 */
package com.auction.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.fragment.ArtistsFragment;
import com.auction.activity.fragment.WorksFragment;
import com.auction.activity.impl.ShowImage;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkListActivity extends BaseFragmentActivity implements ShowImage {
	private ViewPager viewPager;
	private WorksFragment worksFragment;
	private ArtistsFragment artistsFragment;
	/**
	 * Filled with two entries in onCreate; its size sets the pager's page count and the underline
	 * width.
	 */
	private ArrayList<Fragment> fragments;
	private View line;
	/**
	 * Pixel width of the underline, one fragment's share of the display width.
	 */
	private int line_width;
	private TextView tab_game;
	private TextView tab_app;
	private TextView tv_feilei;
	private TextView tv_find_titile;
	private String cat_id;
	/**
	 * Decides which fragment goTop scrolls: 0 means works, 1 means artists.
	 */
	private int my_page = 0;
	private RelativeLayout rl_title;
	private ImageView iv_top;
	private ImageView iv_go_top;
	private boolean isBack;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_list);
		// Lets the layout draw beneath a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		tab_game = (TextView) findViewById(R.id.tab_game);
		tab_app = (TextView) findViewById(R.id.tab_app);
		tv_feilei = (TextView) findViewById(R.id.tv_feilei);
		tv_find_titile = (TextView) findViewById(R.id.tv_find_titile);
		String title = getIntent().getStringExtra("title");
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		tv_find_titile.setText(title);
		line = findViewById(R.id.line);
		// Sets the works tab's scale to 1 at once, with zero duration, before any page is
		// selected.
		ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(0);
		cat_id = getIntent().getStringExtra("cat_id");
		String filed = getIntent().getStringExtra("filed");
		String field_value = getIntent().getStringExtra("field_value");
		fragments = new ArrayList<Fragment>();
		// Runs after cat_id is read from the intent, since the header request sends that field.
		loadSoure();
		worksFragment = new WorksFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cat_id", cat_id);
		bundle.putString("filed", filed);
		bundle.putString("field_value", field_value);
		worksFragment.setArguments(bundle);
		artistsFragment = new ArtistsFragment();
		// Both fragments share one Bundle, so they start with the same category and filter values.
		artistsFragment.setArguments(bundle);
		fragments.add(worksFragment);
		fragments.add(artistsFragment);
		// Example: a 1080-pixel-wide display with two fragments gives a 540-pixel underline.
		line_width = getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
		line.getLayoutParams().width = line_width;
		line.requestLayout();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// getItem hands out the prebuilt fragments instead of creating new ones, so the
		// worksFragment and artistsFragment fields refer to the instances given to the pager.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {

				return fragments.get(position);
			}

		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeState(position);
				my_page = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// The underline starts at its page's offset and moves by the swipe distance
				// divided by the fragment count; e.g. position 0 with 301 pixels of offset gives 0
				// + 301/2 = 150 by integer division.
				float tagerX = line_width * position + positionOffsetPixels / fragments.size();
				ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		tab_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tab_game selects page 1 (artists) and tab_app page 0 (works); my_page is set
				// here as well as in onPageSelected.
				viewPager.setCurrentItem(1);
				my_page = 1;
				iv_go_top.setVisibility(View.GONE);
			}
		});

		tab_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				my_page = 0;
				iv_go_top.setVisibility(View.GONE);
			}
		});
		tv_feilei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkListActivity.this, FeiLeiActivity.class);
				// Request code 1 pairs with onActivityResult, which acts only when FeiLeiActivity
				// returns result 2.
				startActivityForResult(intent, 1);
			}
		});

		iv_go_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTop();
			}
		});
	}

	/**
	 * Scrolls the fragment that my_page points at back to the top and hides the button; any other
	 * my_page value does nothing.
	 */
	private void goTop() {
		if (my_page == 0) {
			worksFragment.goTop();
			iv_go_top.setVisibility(View.GONE);
		} else if (my_page == 1) {
			artistsFragment.goTop();
			iv_go_top.setVisibility(View.GONE);
		}
	}

	private void loadSoure() {
		String url = ConstantData.CATPRODUCTLIST_URL;
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(WorkListActivity.this, "id", ""));
		params.put("cat_id",cat_id);
		// Always asks for page 1, since only the header field of the result is read.
		params.put("page",1);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				// 创建ProgressDiaglog对象
				dialog = new ProgressDialog(WorkListActivity.this);
				dialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String response = StringUtils.byteToString(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							// An empty thumb_top leaves the header image as it is.
							String top = jsonObject.getJSONObject("result").getString("thumb_top");
							if (!StringUtils.isEmpty(top)) {
								// Loads the image asynchronously through the shared ImageLoader
								// with the application's display options.
								ImageLoader.getInstance().displayImage(top, iv_top,MyApplication.getDisplayOptions());
							}
							
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
	public void goBack(View v){
		// Result 1017 is also set by the back key in onKeyDown, so both exits report the same
		// code.
		setResult(1017);
		finish();
	}
	/**
	 * Gives the selected tab the my_color_news color and the other my_gray_white; in either branch
	 * both tabs animate to scale 1 over 200 ms.
	 */
	private void changeState(int position) {
		if (position == 0) {
			tab_app.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
		} else {
			tab_game.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FeiLeiActivity returning 2 supplies a new cat_id and title. Both fragments are refreshed
		// with that id, and the title view and the header image are updated.
		if (requestCode == 1 && resultCode == 2) {
			String id = data.getStringExtra("cat_id");
			String title = data.getStringExtra("title");
			Bundle bundle = new Bundle();
			bundle.putString("cat_id", id);
			bundle.putString("title", title);
			worksFragment.onRefreshView(id);
			artistsFragment.onRefreshView(id);
			tv_find_titile.setText(title);
			// cat_id is assigned before loadSoure runs because that method reads the field for its
			// request.
			cat_id = id;
			loadSoure();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning true consumes the key so the default back handling does not also run.
			setResult(1017);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showTopImage(boolean is) {
		if(is)
			iv_go_top.setVisibility(View.VISIBLE);
	}


}
