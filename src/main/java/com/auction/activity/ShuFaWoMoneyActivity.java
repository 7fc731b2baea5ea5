/*
 * Shows one auction lot's detail page and lets a logged-in user bid on it, collect it, follow its
 * artist, toggle an end reminder and share it. onCreate binds the views, wires the handlers and
 * starts loadSoure. loadSoure fills the price and record fields through inintShuFa, starts the
 * countdown, and then chains a second request whose result feeds the three tab fragments through
 * inintDEtails and the image banner through inintViewpager. The field detail is shared state: the
 * bid, collect, follow, record and reminder handlers do nothing until a successful load has set
 * it. Bidding takes two steps: showMoney asks the server for a price for the amount in tv_moneys,
 * then the showMenu popup confirms it and posts the bid, reloading the page on success.
 */
package com.auction.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auction.activity.adapter.DetailsAdvAdapter;
import com.auction.activity.entity.ProductDetail;
import com.auction.activity.entity.ProductDetails;
import com.auction.activity.entity.Record;
import com.auction.activity.entity.Thumb;
import com.auction.activity.fragment.BeKnowFragment;
import com.auction.activity.fragment.SaleInfoFragment;
import com.auction.activity.fragment.SaleRulesFragment;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.TimeUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.ChildViewPager;
import com.auction.activity.view.TimeDetailTextView;
import com.auction.activity.view.XScrollView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the banner pager's page listener, which updates the dots through setIndicator, and as
 * the scroll view's refresh listener, which reruns loadSoure.
 */
public class ShuFaWoMoneyActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, XScrollView.IXScrollViewListener {

	/**
	 * FLAG_TRANSLUCENT_STATUS exists from API 19, which matches the KITKAT target annotation on
	 * this method.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_wo);
		// 透明状态栏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The detail layout is inflated separately and handed to the scroll view, so it scrolls as
		// one piece with pull-to-refresh on top.
		xsv_manager = (XScrollView) findViewById(R.id.xsv_index);
		View view = LayoutInflater.from(this).inflate(R.layout.shufa_detail, null);
		// Only pull-to-refresh is turned on, which is why onLoadMore can stay empty.
		xsv_manager.setPullLoadEnable(false);
		xsv_manager.setPullRefreshEnable(true);
		xsv_manager.setIXScrollViewListener(this);
		xsv_manager.setView(view);

		my_bottom_title = (TextView) this.findViewById(R.id.my_bottom_title);
		tab_game = (TextView) this.findViewById(R.id.tab_game);
		tv_sp_bh = (TextView) this.findViewById(R.id.tv_sp_bh);
		tv_money = (TextView) this.findViewById(R.id.tv_money);
		to_share = (TextView) this.findViewById(R.id.to_share);
		tv_qpj = (TextView) this.findViewById(R.id.tv_qpj);
		tv_jjzfs = (TextView) this.findViewById(R.id.tv_jjzfs);
		tv_ccjn = (TextView) this.findViewById(R.id.tv_ccjn);
		tv_start_time = (TextView) this.findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) this.findViewById(R.id.tv_end_time);
		tv_shufa = (TextView) this.findViewById(R.id.tv_shufa);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		ll_cj = (LinearLayout) this.findViewById(R.id.ll_cj);
		tv_rwgs = (TextView) this.findViewById(R.id.tv_rwgs);
		tab_app = (TextView) this.findViewById(R.id.tab_app);
		tab_app2 = (TextView) this.findViewById(R.id.tab_app2);
		tv_moneys = (TextView) this.findViewById(R.id.tv_moneys);
		iv_sub = (ImageView) this.findViewById(R.id.iv_sub);
		iv_add = (ImageView) this.findViewById(R.id.iv_add);
		iv_top = (ImageView) this.findViewById(R.id.iv_top);
		iv_go_top = (ImageView) this.findViewById(R.id.iv_go_top);
		rl_sc = (RelativeLayout) this.findViewById(R.id.rl_sc);
		rl_gz = (RelativeLayout) this.findViewById(R.id.rl_gz);
		tv_sj = (TimeDetailTextView) this.findViewById(R.id.tv_sj);
		rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
		tv_sc = (TextView) this.findViewById(R.id.tv_sc);
		tv_gzysj = (TextView) this.findViewById(R.id.tv_gzysj);
		vp_banner = (ViewPager) this.findViewById(R.id.vp_banner);
		// Unlike its neighbours, the banner dot container is looked up in the inflated detail view
		// rather than the activity.
		linlay = (LinearLayout) view.findViewById(R.id.viewGroup);
		line = this.findViewById(R.id.line);
		// cat_id serves both as the product id in requests and, with "_end", as the preference key
		// for the end reminder (the start reminder has cat_id alone).
		cat_id = getIntent().getStringExtra("cat_id");
		ll_jstx = (LinearLayout) this.findViewById(R.id.ll_jstx);
		tv_kptx_my = (TextView) this.findViewById(R.id.tv_kptx_my);

		// cat_id是否已设置结束提醒
		Boolean isKBTX = AppUtils.getBooleanSharedPreferences(this, cat_id + "_end",
				false);
		// The label shows only the locally stored flag; the server is not asked whether a reminder
		// exists.
		if (isKBTX) {
			tv_kptx_my.setText("取消提醒");
		} else {
			tv_kptx_my.setText("结束提醒");
		}

		tv_hm = (TextView) this.findViewById(R.id.tv_hm);
		tv_max_money = (TextView) this.findViewById(R.id.tv_max_money);
		tv_chy = (TextView) this.findViewById(R.id.tv_chy);
		tv_money_cy = (TextView) this.findViewById(R.id.tv_money_cy);
		tv_hm_three = (TextView) this.findViewById(R.id.tv_hm_three);
		tv_money_three = (TextView) this.findViewById(R.id.tv_money_three);
		tv_all = (TextView) this.findViewById(R.id.tv_all);

		// Zero-duration scale to 1 sets the first tab to normal size at once; changeState later
		// animates every tab back to the same scale.
		ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(0);

		// The request is asynchronous, so the handlers below are live while detail is still null,
		// hence their null checks.
		loadSoure(cat_id);
		// Any touch on the scroll view shows the go-top button; returning false lets the scroll
		// view still handle the event.
		xsv_manager.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_go_top.setVisibility(View.VISIBLE);
				
				return false;
			}
		});
		// Scrolling to the top and hiding the button happen together; the next touch on the scroll
		// view shows it again.
		iv_go_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTop();
				iv_go_top.setVisibility(View.GONE);
			}
		});
		
		// 结束提醒添加
		ll_jstx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-out user is sent to LoginActivity with the lot id and this activity's
				// name as extras; this page stays open here, while the collect and follow handlers
				// also finish it.
				Boolean isLogin = AppUtils.getBooleanSharedPreferences(
						ShuFaWoMoneyActivity.this,
						"isLogin", false);
				if (!isLogin) {
					Intent intent = new Intent(ShuFaWoMoneyActivity.this,
							LoginActivity.class);
					intent.putExtra("id", cat_id);
					intent.putExtra("activityname",
							"ShuFaWoMoneyActivity");
					startActivity(intent);
				} else if (detail != null) {
					addProductTixingEnd();
				}

			}
		});

		// Opens the bid record list for a result; onActivityResult reloads only when the result
		// code is 1002, whatever the request code.
		ll_cj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail == null) {
					return;
				}
				Intent intent = new Intent(ShuFaWoMoneyActivity.this,
						RecordMoneyActivity.class);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("tv_money", detail.getPrice_add());
				startActivityForResult(intent, 1001);
			}
		});
		// Steps the bid amount down by one increment and refuses to go to zero or below. With
		// tv_moneys "200" and price_add "100": 200 − 100 = 100 > 0, so the text becomes "100.0"
		// because a float is concatenated; a second press gives 0 and shows the minimum tip. Text
		// that is not a number makes Float.valueOf throw.
		iv_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail == null) {
					return;
				}

				String money = tv_moneys.getText().toString();
				float temp = Float.valueOf(money)
						- Float.valueOf(detail
								.getPrice_add());
				// Zero counts as too low, so the smallest amount the buttons can reach is one
				// increment above zero, plus any fraction.
				if (temp <= 0) {
					UI.showTip(ShuFaWoMoneyActivity.this, "已经最少");
				} else {
					tv_moneys.setText(temp + "");
				}

			}
		});
		// No upper bound: "100" plus an increment of "100" shows "200.0", and each press adds
		// another increment.
		iv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (detail == null) {
					return;
				}
				String money = tv_moneys.getText().toString();
				float temp = Float.valueOf(money)
						+ Float.valueOf(detail
								.getPrice_add());

				tv_moneys.setText(temp + "");

			}
		});
		// Bidding needs a login and a loaded lot; showMoney asks the server for the price behind
		// the chosen amount before any confirmation appears.
		tv_shufa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isLogin = AppUtils.getBooleanSharedPreferences(
						ShuFaWoMoneyActivity.this,
						"isLogin", false);
				if (!isLogin) {
					
					Intent intent = new Intent(ShuFaWoMoneyActivity.this,
							LoginActivity.class);
					intent.putExtra("id",cat_id);
					intent.putExtra("activityname","ShuFaWoMoneyActivity" );
					startActivity(intent);
				} else if (detail != null) {
					
					showMoney();
				}
			}
		});
		
		// Toggles collection of the lot. The request type comes from the current label: "已收藏"
		// sends 2, "收藏拍品" sends 1, and any other text sends 0. member_id is read here with a null
		// default.
		rl_sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isLogin = AppUtils.getBooleanSharedPreferences(
						ShuFaWoMoneyActivity.this,
						"isLogin", false);
				if (!isLogin) {
					
					Intent intent = new Intent(ShuFaWoMoneyActivity.this,
							LoginActivity.class);
					intent.putExtra("id",cat_id);
					intent.putExtra("activityname",
							"ShuFaWoMoneyActivity");
					startActivity(intent);
					// The detail page closes after opening login, so returning from login does not
					// land back here.
					finish();
				} else if (detail != null) {
					RequestParams params = new RequestParams();
					params.put(
							"member_id",
							AppUtils.getStringSharedPreferences(
									ShuFaWoMoneyActivity.this,
									"id", null));
					params.put("pid", detail.getId());
					// Stays "0" if the label matches neither text, e.g. before inintShuFa has set
					// it.
					String type = "0";
					if ("已收藏".equals(tv_sc.getText().toString())) {
						type = "2";
					} else if ("收藏拍品".equals(tv_sc.getText().toString())) {
						type = "1";
					}
					params.put("type", type);
					String urls = ConstantData.MBPD;
					MyAsyncHttpClient.post(urls, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, byte[] arg2,
										Throwable arg3) {

								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (statusCode == 200) {
										String json = StringUtils
												.byteToString(responseBody);
										try {
											JSONObject jsonObject = new JSONObject(
													json);
											String status = jsonObject
													.getString("status");
											String typet = jsonObject
													.getString("type");
											String msg = jsonObject
													.getString("msg");
											// Only status "0" changes anything. The label follows
											// the type the server returns, not the one sent: "1"
											// means collected and anything else means not
											// collected. Other statuses and failures leave the
											// label unchanged, with no message.
											if (status.equals("0")) {
												if (typet.equals("1")) {
													tv_sc.setText("已收藏");
												} else {
													tv_sc.setText("收藏拍品");
												}
												UI.showTip(
														ShuFaWoMoneyActivity.this,
														msg);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
				}
			}
		});
		// Same toggle pattern as collection, but for the lot's artist: it sends aid, the author
		// id, to GZYSJ and flips between "已关注" and "关注艺术家" from the returned type.
		rl_gz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean isLogin = AppUtils.getBooleanSharedPreferences(
						ShuFaWoMoneyActivity.this,
						"isLogin", false);
				if (!isLogin) {
					Intent intent = new Intent(ShuFaWoMoneyActivity.this,
							LoginActivity.class);
					intent.putExtra("id",cat_id );
					intent.putExtra("activityname",
							"ShuFaWoMoneyActivity");
					startActivity(intent);
					finish();
				} else if (detail != null) {
					RequestParams params = new RequestParams();
					params.put(
							"member_id",
							AppUtils.getStringSharedPreferences(
									ShuFaWoMoneyActivity.this,
									"id", null));
					// The artist is identified by detail's author id, so the lot must be loaded
					// before this runs.
					params.put("aid", detail.getAuthor_id());
					String type = "0";
					if ("已关注".equals(tv_gzysj.getText().toString())) {
						type = "2";
					} else if ("关注艺术家".equals(tv_gzysj.getText().toString())) {
						type = "1";
					}
					params.put("type", type);
					String urls = ConstantData.GZYSJ;
					MyAsyncHttpClient.post(urls, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, byte[] arg2,
										Throwable arg3) {

								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, byte[] responseBody) {
									if (statusCode == 200) {
										String json = StringUtils
												.byteToString(responseBody);
										try {
											JSONObject jsonObject = new JSONObject(
													json);
											String status = jsonObject
													.getString("status");
											String typet = jsonObject
													.getString("type");
											String msg = jsonObject
													.getString("msg");
											if (status.equals("0")) {
												if (typet.equals("1")) {
													tv_gzysj.setText("已关注");
												} else {
													tv_gzysj.setText("关注艺术家");
												}
												UI.showTip(
														ShuFaWoMoneyActivity.this,
														msg);
											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
							});
				}
			}
		});

	}
	/**
	 * Jumps the scroll view back to its top-left position; the go-top button calls it and then
	 * hides itself.
	 */
	public void goTop()
	{
		xsv_manager.scrollTo(0, 0);
		xsv_manager.smoothScrollBy(0, 0);
		xsv_manager.smoothScrollTo(0, 0);
	}

	private ImageView iv_top;
	private View line;
	private int line_width;
	private LinearLayout ll_jstx;
	private LinearLayout linlay;
	private ImageView[] mIndicators;
	private XScrollView xsv_manager;
	private boolean isContinue = true;
	private AtomicInteger what = new AtomicInteger(0);
	private ArrayList<Thumb> imageUrlList = new ArrayList<Thumb>();
	private boolean mIsUserTouched;
	private ChildViewPager viewPager;
	private ArrayList<Fragment> fragments;
	private View rootView;

	private SaleInfoFragment saleInfoFragment;
	private SaleRulesFragment saleRulesFragment;
	private BeKnowFragment beKnowFragment;
	/**
	 * Set only by a successful loadSoure from result.info and replaced on each reload; null before
	 * that, which the click handlers check.
	 */
	private ProductDetail detail;
	private String cat_id;
	private TextView tab_game;
	private TextView tab_app;
	private TextView tab_app2;
	private TextView to_share;
	private TextView tv_sp_bh;
	private TextView tv_money;
	private TextView tv_qpj;
	private TextView tv_jjzfs;
	private TextView tv_ccjn;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_shufa;
	private TextView tv_title;
	private TextView tv_all;
	private TextView tv_hm;
	private TextView tv_chy;
	private TextView tv_hm_three;
	private TextView tv_max_money;
	private TextView tv_money_cy;
	private TextView tv_money_three;
	private TextView tv_rwgs;
	private TextView tv_moneys;
	private TextView tv_gzysj;
	private TextView tv_sc;
	private TextView tv_kptx_my;
	private ImageView iv_sub;
	private ImageView iv_add;
	private ImageView iv_go_top;
	private RelativeLayout rl_sc;
	private RelativeLayout rl_gz;
	private TimeDetailTextView tv_sj;
	private RelativeLayout rl_title;
	private LinearLayout ll_cj;
	private TextView my_bottom_title;
	private boolean my_flag = false;
	int count = 0;

	/**
	 * Filled by the second request in loadSoure and handed to all three tab fragments in one
	 * shared bundle.
	 */
	private ProductDetails details;
	Dialog dia = null;
	/**
	 * Obtained when the field is initialized; switchContent begins every tab transaction from it.
	 */
	FragmentManager manager = getSupportFragmentManager();

	/**
	 * Needs detail to be loaded: it builds one dot per thumbnail, copies the thumbnail URLs into
	 * advPics, and sets the adapter and listeners only when there is at least one image. The
	 * banner height is then set from screen width whether or not there are images.
	 */
	private void inintViewpager() {
		ArrayList<Thumb> banners = detail.getThumb_list();
		initIndicator(banners.size());

		// Replaced on every load, so URLs from an earlier load never pile up.
		advPics = new ArrayList<String>();
		if (banners.size() > 0) {
			for (int i = 0; i < banners.size(); i++) {
				advPics.add(banners.get(i).getThumb());
			}

			vp_banner.setAdapter(new DetailsAdvAdapter(this, banners,
					vp_banner));

			vp_banner.setOnPageChangeListener(this);

			if (imageUrlList.size() == 0) {
				mIsUserTouched = true;
			}

			// Down and move mark the banner as touched and up clears it; a cancel event leaves the
			// flag as it was. Returning false keeps paging working.
			vp_banner.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						mIsUserTouched = true;
						break;
					case MotionEvent.ACTION_UP:

						mIsUserTouched = false;
						break;
					}
					return false;
				}
			});
		}
		
		/* 屏幕比率 */
		Context mcontext = getApplicationContext();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();  
		int height = wm.getDefaultDisplay().getHeight(); 
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) vp_banner.getLayoutParams();		
		// Height is 73 percent of screen width; on a 1080-pixel-wide screen that is (int) 788.4 =
		// 788 pixels.
		params.height = (int) (width*0.73);		
		vp_banner.setLayoutParams(params);
		
		
	}

	/**
	 * 得到跟价
	 */
	private void showMoney() {
		// Sends the lot id and the current text of tv_moneys, which may carry ".0" after the step
		// buttons, to GPN. On status "0" the price in result goes to showMenu for confirmation;
		// other statuses show the server's msg, and a failure shows nothing.
		String url = ConstantData.GPN;
		RequestParams params = new RequestParams();
		params.put("id", detail.getId());
		params.put("price", tv_moneys.getText().toString());
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(
								StringUtils.byteToString(responseBody));
						String status = jsonObject.getString("status");
						if ("0".equals(status)) {
							JSONObject josn = jsonObject
									.getJSONObject(("result"));
							String price = josn.getString("price");
							showMenu(price);
						} else {
							UI.showTip(ShuFaWoMoneyActivity.this,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}

		});
	}

	/**
	 * 结束提醒添加
	 */
	private void addProductTixingEnd() {
		// Sends the same request whether the reminder is being set or cleared. member_id defaults
		// to an empty string here, where the collect handler uses null.
		String url = ConstantData.APTEND;
		RequestParams params = new RequestParams();
		params.put("id", detail.getId());
		params.put(
				"member_id",
				AppUtils.getStringSharedPreferences(
						ShuFaWoMoneyActivity.this, "id", ""));
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(
								StringUtils.byteToString(responseBody));
						String status = jsonObject.getString("status");
						if ("0".equals(status)) {
							count++;
							// cat_id是否已设置结束提醒
							boolean flag = AppUtils.getBooleanSharedPreferences(
									ShuFaWoMoneyActivity.this, cat_id + "_end",
									false);
							// The server call is the same for setting and cancelling. Only the
							// local flag, keyed by cat_id + "_end", decides which way the label
							// and the stored state flip.
							if (!flag) {
								AppUtils.setBooleanSharedPreferences(
										ShuFaWoMoneyActivity.this, cat_id + "_end",
										true);
								tv_kptx_my.setText("取消提醒");
								UI.showTip(
										ShuFaWoMoneyActivity.this,
										"设置成功，结束5分钟前会提醒您！");
							} else {
								AppUtils.setBooleanSharedPreferences(
										ShuFaWoMoneyActivity.this, cat_id + "_end",
										false);
								tv_kptx_my.setText("结束提醒");
							}

						} else {
							UI.showTip(ShuFaWoMoneyActivity.this,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * 返回上一个
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		// Returns result code 1017, the same code the back key sends from onKeyDown.
		setResult(1017);
		finish();
	}

	/**
	 * 点击得到跟价
	 */
	public void getGPN() {
		// Posts the lot id and the text of tv_money to SPP without member_id; that text starts
		// with "¥" because inintShuFa writes it that way.
		String url = ConstantData.SPP;
		RequestParams params = new RequestParams();
		params.put("id", detail.getId());
		params.put("price", tv_money.getText().toString());
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String json = StringUtils.byteToString(responseBody);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});

	}

	/**
	 * 出价确认弹窗
	 */
	public void showMenu(final String price) {
		// Shows a full-screen, focusable confirmation popup for a server-quoted price. Confirming
		// posts member_id, the lot id and that exact price to SPP; cancel just closes it.
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.pop_cj, null, false);

		// This local view belongs to the popup and hides the tv_money field of the page.
		TextView tv_money = (TextView) popView.findViewById(R.id.tv_money);
		tv_money.setText("¥" + price);
		Button btn_cok = (Button) popView.findViewById(R.id.btn_cok);
		Button btn_cancel = (Button) popView.findViewById(R.id.btn_cenner);
		final PopupWindow pop = new PopupWindow(popView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		// ARGB 0x90000000 is black at alpha 0x90, about 56 percent opaque, which dims the page
		// behind the popup.
		ColorDrawable dw = new ColorDrawable(0x90000000);
		// PopupWindow needs a background drawable for touches outside it to dismiss it.
		pop.setBackgroundDrawable(dw);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		btn_cok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = ConstantData.SPP;
				RequestParams params = new RequestParams();
				params.put(
						"member_id",
						AppUtils.getStringSharedPreferences(
								ShuFaWoMoneyActivity.this, "id",
								""));
				params.put("id", detail.getId());
				params.put("price", price);
				MyAsyncHttpClient.post(url, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								if (statusCode == 200) {
									String respone = StringUtils
											.byteToString(responseBody);
									try {
										JSONObject jsonObject = new JSONObject(
												respone);
										String status = jsonObject
												.getString("status");
										// A successful bid reloads the page by detail id; a refused
										// one shows the server's msg. The popup is dismissed on
										// every outcome, including a non-200 status and failure.
										if (status.equals("0")) {
											loadSoure(detail.getId());
											pop.dismiss();
										} else {
											UI.showTip(ShuFaWoMoneyActivity.this,
													jsonObject.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								pop.dismiss();
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								pop.dismiss();
							}
						});
			}
		});
		// The popup is centred over rl_sf, which must exist in the activity layout when this runs.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_sf);
		pop.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Loads the lot given by mid, then chains a second request for the tab data. The first success
	 * sets detail, fills the fields, wires sharing and the countdown; only then does the second
	 * request build the tabs and banner, because inintViewpager and setIndicator read detail. A
	 * bid reload passes detail's id, while the chained request always uses cat_id.
	 */
	private void loadSoure(String mid) {
		RequestParams params = new RequestParams();
		params.put(
				"member_id",
				AppUtils.getStringSharedPreferences(
						ShuFaWoMoneyActivity.this, "id", ""));
		params.put("id", mid);
		MyAsyncHttpClient.post(ConstantData.PRODUCTDETAIL_URL, params,
				new AsyncHttpResponseHandler() {
					private ProgressDialog dialog;

					@Override
					public void onStart() {
						// 任务开始执行
						super.onStart();
						// One progress dialog per load, stored in this handler so onFinish and the
						// chained request can close it.
						dialog = new ProgressDialog(ShuFaWoMoneyActivity.this);
						dialog.setMessage("正在加载...");
						dialog.show();
					}

					@Override
					public void onFinish() {
						// 任务执行结束
						super.onFinish();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// Ends the pull-to-refresh state whether the load succeeded or failed.
						xsv_manager.stopRefresh();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String response = StringUtils
									.byteToString(responseBody);
							try {
								JSONObject jsonObject = new JSONObject(response);
								String status = jsonObject.getString("status");
								// Status "1" opens the removed-from-sale dialog, and because it is
								// not "0" the else branch below also shows the server's msg.
								if (status.equals("1")) {
									dialog();
								}
								if (status.equals("0")) {
									JSONObject values = jsonObject
											.getJSONObject("result");
									detail = new Gson().fromJson(values.getJSONObject("info").toString(),ProductDetail.class);

									// isNull is true both when thumb_top is absent and when it is
									// JSON null, so the header image is left untouched in both
									// cases.
									if (!values.isNull("thumb_top")) {
										String topUrl = values
												.getString("thumb_top");
										if (topUrl != null) {
											ImageLoader.getInstance()
													.displayImage(
															topUrl,
															iv_top,
															MyApplication
																	.getDisplayOptions());
										}
									}
									inintShuFa();
									share(detail);

									// The countdown runs only when there is an end time. TimeUtils
									// formats it and StringUtils.getTimes measures it against the
									// server's "time" value; a null result keeps the previous
									// times. run is called only when not already running, so
									// reloads do not start a second timer.
									String times = detail.getEnd_time();
									if (!StringUtils.isEmpty(times)) {
										String date = TimeUtils.times(times);
										long[] ts = StringUtils.getTimes(date,
												values.getString("time"));
										if (ts != null) {
											tv_sj.setTimes("距结束", ts);
										}
										if (tv_sj.isRun() == false) {
											tv_sj.run();
										}
									}

									RequestParams paramses = new RequestParams();
									paramses.put(
											"member_id",
											AppUtils.getStringSharedPreferences(
													ShuFaWoMoneyActivity.this,
													"id", ""));
									paramses.put("id", cat_id);
									MyAsyncHttpClient.post(
											ConstantData.PRODUCTDETAILINFO_URL,
											paramses,
											new AsyncHttpResponseHandler() {

												@Override
												public void onFinish() {
													// 任务执行结束
													super.onFinish();
													// Closes the same progress dialog the outer request
													// opened.
													dialog.dismiss();
												}

												@Override
												public void onFailure(int arg0,
														Header[] arg1, byte[] arg2,
														Throwable arg3) {

												}

												@Override
												public void onSuccess(int statusCode,
														Header[] headers,
														byte[] responseBody) {
													if (statusCode == 200) {
														String response = StringUtils
																.byteToString(responseBody);
														try {
															JSONObject jsonObject = new JSONObject(
																	response);
															String status = jsonObject
																	.getString("status");
															if (status.equals("0")) {
																JSONObject values = jsonObject
																		.getJSONObject("result");
																details = new Gson()
																		.fromJson(values.toString(),
																				ProductDetails.class);

																inintDEtails();
																inintViewpager();

															}

														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
											});
								} else {
									UI.showTip(ShuFaWoMoneyActivity.this,
											jsonObject.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 弹出
	 */
	protected void dialog() {
		// Shows a non-cancelable notice that the lot is off sale; confirming dismisses it and
		// closes this page, so the user cannot stay on it.
		Log.i("---dialog--", "------dialog---------------");
		dia = new Dialog(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("此商品已下架！");
		builder.setTitle("提示");
		builder.setCancelable(false);
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dia.dismiss();
						finish();
					}
				});
		dia = builder.create();
		dia.show();
		return;
	}

	/**
	 * 初始化拍品详情信息各标签页
	 */
	private void inintDEtails() {
		// Builds new fragments on each load, all reading the same "shufa" bundle. The tab
		// underline is one third of the screen width. The tab_app tab shows sale info at 0,
		// tab_app2 shows rules at 1 and tab_game shows the notes fragment at 2; sale info is shown
		// first.
		Bundle bundle = new Bundle();
		bundle.putSerializable("shufa", details);
		saleInfoFragment = new SaleInfoFragment(viewPager);
		saleInfoFragment.setArguments(bundle);
		saleRulesFragment = new SaleRulesFragment(viewPager);
		saleRulesFragment.setArguments(bundle);
		beKnowFragment = new BeKnowFragment(viewPager);
		beKnowFragment.setArguments(bundle);
		line_width = (getWindowManager().getDefaultDisplay().getWidth()) / 3;
		line.getLayoutParams().width = line_width;
		line.requestLayout();
		tab_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchContent(beKnowFragment, 2);
			}
		});
		tab_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchContent(saleInfoFragment, 0);
			}
		});
		tab_app2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchContent(saleRulesFragment, 1);
			}
		});

		switchContent(saleInfoFragment, 0);
	}

	/**
	 * Recolours the tabs, slides the underline to line_width × position (on a 1080-pixel screen,
	 * position 2 moves it 2 × 360 = 720), then swaps the fragment. commitAllowingStateLoss avoids
	 * an exception when this runs from a network callback after state has been saved.
	 */
	public void switchContent(Fragment fragment, int position) {
		changeState(position);
		float tagerX = line_width * position;
		ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.frame, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Shows the top bid record, if any. A nickname of 11 or more characters is masked as its first
	 * three characters, four asterisks and characters 7 to 10: "abcdefghijk" becomes
	 * "abc****hijk". A shorter nickname leaves tv_hm unchanged.
	 */
	void initMyShuFa() {
		ArrayList<Record> list = detail.getProduct_log_list();

		if (list.size() > 0) {
			ll_cj.setVisibility(View.VISIBLE);
			if (list.get(0).getNickname() != null
					&& list.get(0).getNickname().length() >= 11) {
				tv_hm.setText(list.get(0).getNickname().substring(0, 3)
						+ "****"
						+ list.get(0).getNickname().substring(7, 11));
			}
			tv_max_money.setText("¥" + list.get(0).getPrice());
			tv_all.setText("出价记录" + "(" + detail.product_log_list_count + ")");
		}
	}

	/**
	 * Copies the lot fields into the views. member_product_log and member_author_log must be
	 * non-null numeric strings: equals on null and Integer.parseInt on text both throw. The parsed
	 * checks run last and win, so any non-zero value counts as collected or followed.
	 */
	protected void inintShuFa() {
		tv_sp_bh.setText(detail.getSn());
		tv_money.setText("¥" + detail.getProduct_new());
		tv_qpj.setText("¥" + detail.getPrice());
		tv_jjzfs.setText("¥" + detail.getPrice_add());
		tv_moneys.setText(detail.getPrice_add());
		tv_ccjn.setText(detail.getPrice_count());
		tv_rwgs.setText(detail.getRead_count());
		if (!StringUtils.isEmpty(detail.getBegin_time())) {
			String beginTime = TimeUtils.times(detail.getBegin_time());
			tv_start_time.setText(beginTime);
		}
		if (!StringUtils.isEmpty(detail.getEnd_time())) {
			String endTime = TimeUtils.times(detail.getEnd_time());
			tv_end_time.setText(endTime);
		}
		if (detail.getMember_product_log().equals("0")) {
			tv_sc.setText("收藏拍品");
		} else if (detail.getMember_product_log().equals("1")) {
			tv_sc.setText("已收藏");
		}
		if (detail.getMember_author_log().equals("1")) {
			tv_gzysj.setText("已关注");
		} else if (detail.getMember_author_log().equals("0")) {
			tv_gzysj.setText("关注艺术家");
		}
		tv_title.setText("拍品详情");
		my_bottom_title.setText(detail.getTitle());
		int sc = Integer.parseInt(detail.getMember_product_log());
		if (sc == 0) {
			tv_sc.setText("收藏拍品");
		} else {
			tv_sc.setText("已收藏");
		}
		int gz = Integer.parseInt(detail.getMember_author_log());
		if (gz == 0) {
			tv_gzysj.setText("关注艺术家");
		} else {
			tv_gzysj.setText("已关注");
		}
		ArrayList<Record> lists = detail.getProduct_log_list();
		// Fills at most the first three records, in list order, into the three rows. Masking works
		// as in initMyShuFa, but short or null nicknames are shown as they are. No records hides
		// the block and sets my_flag.
		if (lists.size() > 0) {
			// A load before the first bid hid the records.
			ll_cj.setVisibility(View.VISIBLE);
			for (int i = 0; i < lists.size(); i++) {
				switch (i) {
				case 0:
					my_flag = false;
					if (lists.get(0).getNickname() != null
							&& lists.get(0).getNickname().length() >= 11) {
						tv_hm.setText(lists.get(0).getNickname().substring(0, 3)
								+ "****"
								+ lists.get(0).getNickname().substring(7, 11));
					} else {
						tv_hm.setText(lists.get(0).getNickname());
					}
					tv_max_money.setText("¥" + lists.get(0).getPrice());
					break;
				case 1:
					if (lists.get(1).getNickname() != null
							&& lists.get(1).getNickname().length() >= 11) {
						tv_chy.setText(lists.get(1).getNickname().substring(0, 3)
								+ "****"
								+ lists.get(1).getNickname().substring(7, 11));
					} else {
						tv_chy.setText(lists.get(1).getNickname());
					}
					tv_money_cy.setText("¥" + lists.get(1).getPrice());
					break;
				case 2:
					if (lists.get(2).getNickname() != null
							&& lists.get(2).getNickname().length() >= 11) {
						tv_hm_three.setText(lists.get(2).getNickname()
								.substring(0, 3)
								+ "****"
								+ lists.get(2).getNickname().substring(7, 11));
					} else {
						tv_hm_three.setText(lists.get(2).getNickname());
					}
					tv_money_three.setText("¥" + lists.get(2).getPrice());
					break;
				}
			}
			tv_all.setText("出价记录" + "(" + detail.product_log_list_count + ")");
		} else {
			ll_cj.setVisibility(View.GONE);
			my_flag = true;
		}
	}

	/**
	 * 将出价最高的记录移到列表首位
	 */
	private ArrayList<Record> recordSort(ArrayList<Record> list) {
		// Swaps the highest-priced record into slot 0 and returns the same list. Prices [100, 300,
		// 200]: 300 beats 100, 200 does not beat 300, so slots 0 and 1 swap to give [300, 100,
		// 200]. Strict comparison keeps the earliest of equal prices. An empty list throws on
		// get(0), and a non-numeric price throws in Float.valueOf.
		int position = -1;
		String temp = list.get(0).getPrice();
		for (int i = 1; i < list.size(); i++) {
			if (Float.valueOf(list.get(i).getPrice()) > Float.valueOf(temp)) {
				position = i;
				temp = list.get(i).getPrice();
			}
		}
		if (position != -1) {
			Record record = list.get(position);
			list.set(position, list.get(0));
			list.set(0, record);
		}
		return list;
	}

	/**
	 * Hides indicators from the end of the array, one for each slot beyond showSize. With
	 * MAX_BANNER_SIZE 5 and showSize 3, indexes 4 and 3 are hidden. The array must hold at least
	 * MAX_BANNER_SIZE views.
	 */
	private void hideImagePoint(ImageView[] mIndicators, int showSize) {
		int hideSize = StringUtils.MAX_BANNER_SIZE - showSize;
		if (hideSize > 0) {
			for (int i = StringUtils.MAX_BANNER_SIZE - 1; i >= 0; i--) {
				mIndicators[i].setVisibility(View.GONE);
				if (--hideSize == 0) {
					break;
				}
			}
		}
	}

	/**
	 * Only the text colour tells the tabs apart; every branch animates all three tabs to scale 1.
	 * A position outside 0 to 2 changes nothing.
	 */
	private void changeState(int position) {

		if (position == 0) {
			tab_app.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_game.setTextColor(getResources()
					.getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1f).setDuration(200);
		} else if (position == 1) {
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(
					R.color.my_color_news));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1f).setDuration(200);

		} else if (position == 2) {
			tab_game.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources()
					.getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
		}

	}

	/** 分享功能 */
	private void share(ProductDetail detail) {
		// Reads the share fields when the lot loads, so the button always shares the most recently
		// loaded lot; each reload replaces the listener.
		final String title = detail.getShare_title();
		final String content = detail.getShare_content();
		final String img = detail.getShare_thumb();
		final String url = detail.getShare_url();
		to_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShareAction(ShuFaWoMoneyActivity.this)
						.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
								SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.SINA).withTitle(title)
						.withText(content)
						.withMedia(new UMImage(ShuFaWoMoneyActivity.this, img))
						.withTargetUrl(url).setCallback(umShareListener)
						.open();
			}
		});
	}

	/**
	 * Any successful result shows the share toast except WEIXIN_FAVORITE, which shows the
	 * collected toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(ShuFaWoMoneyActivity.this, " 收藏成功啦",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShuFaWoMoneyActivity.this, " 分享成功啦",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShuFaWoMoneyActivity.this, " 分享失败啦",
					Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShuFaWoMoneyActivity.this, " 分享取消了",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Forwards every result to the share SDK so its callbacks can fire. Result 1002 from any
	 * started activity reloads the lot and clears my_flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1002) {// 页面返回刷新
			loadSoure(cat_id);
			my_flag = false;
		}
	}

	/**
	 * 初始化轮播图指示器
	 * 
	 * @param bannersize
	 */
	private void initIndicator(int bannersize) {
		// banner小圆点
		mIndicators = new ImageView[bannersize];
		// Clears linlay first so a reload does not add a second row of dots, then makes one dot
		// for each banner image.
		ImageView imageView;
		linlay.removeAllViews();
		for (int i = 0; i < bannersize; i++) {
			imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.white_yuan);
			mIndicators[i] = imageView;
			linlay.addView(imageView);
		}
		setIndicator(0);
	}

	/**
	 * 设置轮播图指示器状态，position为banner的位置（viewpager的位置），所以要%bannerDataSize
	 * 
	 * @param position
	 */
	private void setIndicator(int position) {
		// The count comes from detail's thumb list, which must match the array built by
		// initIndicator. Position wraps by that count: with 3 images, position 4 selects dot 1.
		// With no images it returns before the modulo can divide by zero.
		int bannerDataSize = detail.getThumb_list().size();
		if (bannerDataSize == 0) {
			return;
		}
		int p = position % bannerDataSize;
		// 设为未选中状态
		for (int i = 0; i < bannerDataSize; i++) {
			mIndicators[i].setImageResource(R.drawable.white_yuan);
		}
		// 当前选中状态
		mIndicators[p].setImageResource(R.drawable.index_yuan);
	}

	/**
	 * The back key returns result 1017, the same as goBack, and consumes the key-down event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(1017);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private int currentBannerPosition = 0;
	private ViewPager vp_banner;
	private ArrayList<String> advPics;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the selected page and moves the highlighted dot to match.
	 */
	@Override
	public void onPageSelected(int position) {

		currentBannerPosition = position;
		setIndicator(position);
	}

	/**
	 * Pull-down reloads by cat_id; stopRefresh in loadSoure's onFinish ends the pull state.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新
		loadSoure(cat_id);

	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Compares records by price parsed as float, returning 1 when the first is higher and 0
	 * otherwise: 300 against 200 gives 1, and 200 against 300 gives 0.
	 */
	class PriceComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			Record first = (Record) o1;
			Record second = (Record) o2;

			return Float.valueOf(first.getPrice()) > Float.valueOf(second.getPrice()) ? 1
					: 0;
		}
	}
}
