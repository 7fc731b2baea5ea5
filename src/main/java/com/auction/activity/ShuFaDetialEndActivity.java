/*
 * Shows the detail page of an ended calligraphy auction item. onCreate binds the views and click
 * handlers, then loadSoure posts the item id and member id. When the reply has status "0", it
 * fills detail, binds the header fields and the share button, and chains a second request whose
 * result fills details, the three tab fragments and the image banner. Pull-to-refresh runs the
 * same chain again through onRefresh. The favourite and follow toggles read their current label
 * text to choose the request type, then rewrite that label from the server reply, so the label is
 * the only state those toggles keep.
 */
package com.auction.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.auction.activity.view.XScrollView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书法师详情竞拍结束页
 */
public class ShuFaDetialEndActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, XScrollView.IXScrollViewListener {

	/**
	 * Read from the intent extra "cat_id". It is sent as "id" in both detail requests and passed
	 * on to RecordMoneyActivity.
	 */
	private String cat_id;// 参数id
	/**
	 * Only the value "4" is checked, in onCreate, where it replaces two labels.
	 */
	private String statues;// ==4流拍状态下
	private ChildViewPager viewPager;
	private LinearLayout ll_cj;
	private ImageView iv_top;
	private ImageView iv_go_top;// 返回顶部
	private TextView tab_app;// 基本信息
	private TextView tab_app2;// 售卖规则
	private TextView tab_game;// 竞拍须知

	private TextView tv_shufa, tv_sj, tv_sp_bh;// 商品编号
	private TextView tv_money;// 商品价格
	private TextView tv_qpj, tv_jjzfs, tv_ccjn, tv_rwgs;// 起拍价 竞拍最低幅度 出价次数 浏览人数
	private TextView tv_start_time, tv_end_time;// 开始时间 结束时间
	private TextView tv_title;// 标题
	private TextView my_bottom_title;// 商品标题
	private TextView tv_moneys;
	private ImageView iv_sub, iv_add;// 减 加
	private RelativeLayout rl_sc, rl_gz;
	private TextView tv_sc;// 收藏拍品
	private TextView tv_gzysj;// 关注艺术家
	private ImageView[] mIndicators;// 多选的集合
	private ViewPager vp_banner;// 广告的viewPager
	private LinearLayout linlay;// 多选的LinearLayout
	private XScrollView xsv_manager;// 下拉刷新的ScrollView
	private boolean isContinue = true;
	private AtomicInteger what = new AtomicInteger(0);// 得到viewpager的选中的position
	private TextView tv_hm, tv_chy, tv_hm_three;// 最高出价 出价用户名
	private TextView tv_max_money, tv_money_cy, tv_money_three;// 最高金额出价金额
	private TextView tv_all;// 全部出价纪录
	private View line;

	////////// 图片轮播/////////

	private ArrayList<Thumb> imageUrlList = new ArrayList<>();

	/**
	 * Holds the removed-item dialog built in dialog(); its confirm button dismisses it through
	 * this field.
	 */
	Dialog dia = null;

	/**
	 * Parsed from result.info of the first request. It stays null until that request returns
	 * status "0", and the price-step, favourite and follow handlers use that null as their guard.
	 */
	private ProductDetail detail;
	/**
	 * Parsed from the whole result object of the second request and handed to every tab fragment
	 * under the key "shufa".
	 */
	private ProductDetails details;

	private SaleInfoFragment saleInfoFragment;
	private SaleRulesFragment saleRulesFragment;
	private BeKnowFragment beKnowFragment;
	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private ArrayList<String> advPics;
	/**
	 * Used only by switchContent to replace whatever fragment sits in R.id.frame.
	 */
	FragmentManager manager = getSupportFragmentManager();
	private ArrayList<Fragment> fragments;

	/**
	 * One third of the screen width, set in inintDEtails. The tab underline is this wide and is
	 * shifted by position times this value, e.g. a 1080 px screen gives 360, so tab 2 moves it 720
	 * px.
	 */
	private int line_width;

	/**
	 * Gets its click listener only in share(), which runs after the first successful load, so a
	 * tap before that does nothing.
	 */
	private TextView to_share;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_end);
		// 状态栏透明化
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		xsv_manager = (XScrollView) findViewById(R.id.xsv_index);
		View view = LayoutInflater.from(this).inflate(R.layout.shufa_detail_end, null);
		// Pulling down calls onRefresh on this activity; load-more stays off, which is why
		// onLoadMore is empty.
		xsv_manager.setPullLoadEnable(false);
		xsv_manager.setPullRefreshEnable(true);
		xsv_manager.setIXScrollViewListener(this);
		xsv_manager.setView(view);

		tab_game = (TextView) findViewById(R.id.tab_game);
		tv_sp_bh = (TextView) findViewById(R.id.tv_sp_bh);
		rl_sc = (RelativeLayout) findViewById(R.id.rl_sc);
		rl_gz = (RelativeLayout) findViewById(R.id.rl_gz);
		tv_sc = (TextView) findViewById(R.id.tv_sc);

		tv_gzysj = (TextView) findViewById(R.id.tv_gzysj);
		tv_money = (TextView) findViewById(R.id.tv_money);
		to_share = (TextView) this.findViewById(R.id.to_share);

		tv_qpj = (TextView) findViewById(R.id.tv_qpj);
		tv_jjzfs = (TextView) findViewById(R.id.tv_jjzfs);
		tv_ccjn = (TextView) findViewById(R.id.tv_ccjn);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_shufa = (TextView) findViewById(R.id.tv_shufa);
		tv_sj = (TextView) findViewById(R.id.tv_sj);
		tv_title = (TextView) findViewById(R.id.tv_title);
		vp_banner = (ViewPager) findViewById(R.id.vp_banner);
		// The dot container is looked up in the inflated content view rather than through the
		// activity.
		linlay = (LinearLayout) view.findViewById(R.id.viewGroup);
		tv_rwgs = (TextView) findViewById(R.id.tv_rwgs);
		tab_app = (TextView) findViewById(R.id.tab_app);
		tab_app2 = (TextView) findViewById(R.id.tab_app2);
		iv_top = (ImageView) findViewById(R.id.iv_top);
		my_bottom_title = (TextView) findViewById(R.id.my_bottom_title);
		tv_moneys = (TextView) findViewById(R.id.tv_moneys);
		iv_sub = (ImageView) findViewById(R.id.iv_sub);
		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		ll_cj = (LinearLayout) findViewById(R.id.ll_cj);
		tv_hm = (TextView) findViewById(R.id.tv_hm);
		tv_max_money = (TextView) findViewById(R.id.tv_max_money);
		tv_chy = (TextView) findViewById(R.id.tv_chy);
		tv_money_cy = (TextView) findViewById(R.id.tv_money_cy);
		tv_hm_three = (TextView) findViewById(R.id.tv_hm_three);
		tv_money_three = (TextView) findViewById(R.id.tv_money_three);
		tv_all = (TextView) findViewById(R.id.tv_all);
		line = findViewById(R.id.line);

		cat_id = getIntent().getStringExtra("cat_id");
		statues = getIntent().getStringExtra("statues");
		// Only status "4" overrides these two labels with "流拍"; any other value keeps the layout
		// text.
		if ("4".equals(statues)) {
			tv_shufa.setText("流拍");
			tv_sj.setText("流拍");
		}
		// 第一次动画初始化
		ViewPropertyAnimator.animate(tab_app).scaleX(1.0f).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1.0f).setDuration(0);
		// 加载书法师商品详情
		loadSoure();

		// 控制回到顶部按钮是否显示
		xsv_manager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the scroll view reveals the go-top button; returning false leaves
				// the touch to the scroll view so scrolling still works.
				iv_go_top.setVisibility(View.VISIBLE);
				return false;
			}
		});
		// 手机屏幕返回顶部按钮
		iv_go_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTop();
				iv_go_top.setVisibility(View.GONE);
			}
		});

		// 查看出价记录
		ll_cj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "from" extra tells the record page which screen opened it.
				Intent intent = new Intent(ShuFaDetialEndActivity.this, RecordMoneyActivity.class);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("from", "ShuFaDetialEndActivity");
				startActivity(intent);
			}
		});
		// 加价幅度按钮
		iv_sub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail == null) {
					return;
				}
				// tv_moneys holds the raw price_add set in inintShuFa, so its text must parse as a
				// float.
				String money = tv_moneys.getText().toString();
				// Steps down by 100, e.g. "300" becomes 200.0. "100" gives 0, so the tip is shown
				// and the value stays.
				float temp = Float.valueOf(money) - 100;
				if (temp <= 0) {
					// toast
					UI.showTip(ShuFaDetialEndActivity.this, "已经最少");
				} else {
					tv_moneys.setText(temp + "");
				}
			}
		});

		// 加价幅度按钮
		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail == null) {
					return;
				}
				String money = tv_moneys.getText().toString();
				// Steps up by 200 with no upper bound, e.g. "300" is shown as "500.0".
				float temp = Float.valueOf(money) + 200;
				tv_moneys.setText(temp + "");
			}
		});

		// 收藏拍品
		rl_sc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (detail == null) {
					return;
				}
				// 收藏拍品
				RequestParams params = new RequestParams();
				// Member id comes from shared preferences key "id"; here the default is null,
				// while loadSoure uses "".
				params.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialEndActivity.this, "id", null));
				// detail is assigned only when the first load succeeds with status "0"; until then
				// the taps here do nothing.
				params.put("pid", detail.getId());
				// The request type follows the label: "已收藏" sends "2", "收藏拍品" sends "1", and any
				// other text sends "0".
				String type = "0";
				if ("已收藏".equals(tv_sc.getText().toString())) {
					type = "2";
				} else if ("收藏拍品".equals(tv_sc.getText().toString())) {
					type = "1";
				}
				params.put("type", type);
				String url = ConstantData.MBPD;
				MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int code, Header[] headers, byte[] body) {
						if (code == 200) {
							String json = StringUtils.byteToString(body);
							try {
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.getString("status");
								String types = jsonObject.getString("type");
								String msg = jsonObject.getString("msg");
								// Only status "0" changes the label. Reply type "1" marks the item
								// as favourited and any other type marks it as not favourited.
								// Other statuses and network failures leave the label as it was.
								if (status.equals("0")) {
									if (types.equals("1")) {
										tv_sc.setText("已收藏");
									} else {
										tv_sc.setText("收藏拍品");
									}
									UI.showTip(ShuFaDetialEndActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
					}
				});
			}
		});

		// 关注艺术家
		rl_gz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail == null) {
					return;
				}
				// 关注艺术家
				RequestParams params = new RequestParams();
				params.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialEndActivity.this, "id", null));
				// The follow request targets the item's author id rather than the item id.
				params.put("aid", detail.getAuthor_id());
				// Same mapping as the favourite toggle: "已关注" sends "2", "关注艺术家" sends "1", and
				// anything else sends "0".
				String type = "0";
				if ("已关注".equals(tv_gzysj.getText().toString())) {
					type = "2";
				} else if ("关注艺术家".equals(tv_gzysj.getText().toString())) {
					type = "1";
				}
				params.put("type", type);
				String url = ConstantData.GZYSJ;
				MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int code, Header[] headers, byte[] body) {
						if (code == 200) {
							String json = StringUtils.byteToString(body);
							try {
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.getString("status");
								String types = jsonObject.getString("type");
								String msg = jsonObject.getString("msg");
								if (status.equals("0")) {
									// Reply type "1" sets the followed label; any other type sets
									// the follow prompt. The server message is shown only on
									// status "0".
									if (types.equals("1")) {
										tv_gzysj.setText("已关注");
									} else {
										tv_gzysj.setText("关注艺术家");
									}
									UI.showTip(ShuFaDetialEndActivity.this, msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
					}
				});
			}
		});
	}

	// 回到顶部方法
	public void goTop() {
		// Jumps to the top, then also asks for a smooth scroll to the same point.
		xsv_manager.scrollTo(0, 0);
		xsv_manager.smoothScrollBy(0, 0);
		xsv_manager.smoothScrollTo(0, 0);
	}

	// 返回按钮
	public void goBack(View v) {
		// Result code 1017 is returned to the caller, the same code the back key sets.
		setResult(1017);
		finish();
	}

// --------------start网络数据加载书法师商品详情--------------------------------------------------------------------------------------------------------------	
	/**
	 *  加载书法师商品详情web
	 */
	private void loadSoure() {
		// 请求路径
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		params.put("id", cat_id);
		MyAsyncHttpClient.post(ConstantData.PRODUCTDETAIL_URL, params, new AsyncHttpResponseHandler() {
			// The progress dialog is created in onStart and dismissed in onFinish of this handler.
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(ShuFaDetialEndActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// onFinish runs after success and failure alike, so the pull-refresh indicator is
				// always stopped here.
				xsv_manager.stopRefresh();
			}

			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if (code == 200) {
					String response = StringUtils.byteToString(content);
					Log.i("--zph---", "-------拍卖商品数据-------" + response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.getString("status");
						// Status "1" shows the removed-item dialog, status "0" loads the item, and
						// any other status does nothing.
						if(status.equals("1")){//status=1时提示商品已下架
							dialog();
						}
						if (status.equals("0")) {
							JSONObject values = jsonObject.getJSONObject("result");
							// Only the "info" object inside "result" becomes detail; the other
							// fields of result are not used by this request.
							detail = new Gson().fromJson(values.getJSONObject("info").toString(), ProductDetail.class);
							// inintShuFa fills the header from detail first; share then reads the
							// share fields from the same object.
							inintShuFa();
							share(detail);
													
							
							// The second request starts only after the first has returned status
							// "0", and it sends the same member id and item id.
							RequestParams paramses = new RequestParams();
							paramses.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialEndActivity.this, "id", ""));
							paramses.put("id", cat_id);
							MyAsyncHttpClient.post(ConstantData.PRODUCTDETAILINFO_URL, paramses, new AsyncHttpResponseHandler(){
								@Override
								public void onStart() {
									super.onStart();
									dialog = new ProgressDialog(ShuFaDetialEndActivity.this);
									dialog.setMessage("正在加载...");
									dialog.show();
								}
								@Override
								public void onFinish() {
									super.onFinish();
									dialog.dismiss();
								
								}
								@Override
								public void onSuccess(int code, Header[] header, byte[] content) {
									if(code == 200){
										String response = StringUtils.byteToString(content);
										try {
											JSONObject jsonObject = new JSONObject(response);
											String status = jsonObject.getString("status");
											if(status.equals("0")){
												JSONObject values = jsonObject.getJSONObject("result");
												// Unlike detail, details is built from the whole
												// result object.
												details = new Gson().fromJson(values.toString(),ProductDetails.class);
												// The tabs are built before the banner.
												// inintViewpager reads its images from detail, which
												// comes from the first request.
												inintDEtails();
												inintViewpager();
											}else{
												// A non-zero status shows the server's "msg" text
												// and leaves the tabs and banner unbuilt.
												UI.showTip(ShuFaDetialEndActivity.this, jsonObject.getString("msg"));
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								@Override
								public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
									
								}
							});					
						}

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {

			}

		});

	}
	// --------------end网络数据加载书法师商品详情--------------------------------------------------------------------------------------------------------------
	/**
	 * 弹出dialog提示商品已下架
	 */
	protected void dialog() {
		Log.i("---dialog--", "------dialog---------------");
		dia =new Dialog(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("此商品已下架！");
		builder.setTitle("提示");
		// The dialog cannot be cancelled, so it closes only through the confirm button, which also
		// finishes the activity.
		builder.setCancelable(false);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dia.dismiss();
				finish();
			}
		});
		  dia = builder.create();
		 dia.show();	
	}


	/**
	 * Builds one dot per banner image. It clears earlier dots first so a refresh does not add a
	 * second set, then marks the first dot.
	 */
	private void initIndicator(int bannersize) {
		mIndicators = new ImageView[bannersize];
		linlay.removeAllViews();
		// 循环建立小圆点
		for (int i = 0; i < bannersize; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.white_yuan);
			mIndicators[i] = imageView;
			linlay.addView(imageView);
		}
		setIndicator(0);
	}

	/**
	 * Wraps the position by the image count, e.g. position 5 with 3 images highlights dot 2. An
	 * empty list returns before any dot is touched. mIndicators must already have one entry per
	 * image from initIndicator.
	 */
	private void setIndicator(int position) {
		int size = detail.getThumb_list().size();
		if (size == 0) {
			return;
		}
		int p = position % size;
		for (int i = 0; i < size; i++) {
			mIndicators[i].setImageResource(R.drawable.white_yuan);
		}
		mIndicators[p].setImageResource(R.drawable.index_yuan);
	}

	/**
	 * 初始化图片轮播器
	 */
	private void inintViewpager() {
		// The dots are built even for an empty list; the adapter and listeners are set only when
		// there is at least one image.
		ArrayList<Thumb> banners = detail.getThumb_list();
		System.out.println("--------banners---------" + banners.size());
		initIndicator(banners.size());
		advPics = new ArrayList<String>();
		if (banners.size() > 0) {
			for (int i = 0; i < banners.size(); i++) {
				advPics.add(banners.get(i).getThumb());
			}
			// Registering this activity as page listener makes onPageSelected move the dot
			// highlight on each swipe.
			vp_banner.setAdapter(new DetailsAdvAdapter(this, banners, vp_banner));
			vp_banner.setOnPageChangeListener(this);

			if (imageUrlList.size() == 0) {
				mIsUserTouched = true;
			}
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
					default:
						break;
					}

					return false;
				}
			});
		}
		// The banner height is set to 73% of the screen width, e.g. 1080 px gives 788 px. This
		// happens even when there are no images.
		Context applicationContext = getApplicationContext();
		WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_banner.getLayoutParams();
		params.height = (int) (width * 0.73);
		vp_banner.setLayoutParams(params);
	}

	///////////////////////////// viewpager结束//////////////////////////////////////////////
	private void whatOption() {
		// 循环取viewpager的下一个位置
		what.incrementAndGet();
		if (what.get() > advPics.size() - 1) {
			int temp = 0 - advPics.size();
			what.getAndAdd(temp);
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 初始化滑动
	 */
	private void inintDEtails() {
		// One bundle holding details is shared by all three tab fragments.
		Bundle bundle = new Bundle();
		bundle.putSerializable("shufa", details);
		// All three fragments are created anew on every load, so a refresh swaps in fresh
		// instances.
		saleInfoFragment = new SaleInfoFragment(viewPager);
		saleInfoFragment.setArguments(bundle);
		saleRulesFragment = new SaleRulesFragment(viewPager);
		saleRulesFragment.setArguments(bundle);
		beKnowFragment = new BeKnowFragment(viewPager);
		beKnowFragment.setArguments(bundle);
		// Three tabs share the screen width, so the underline takes one third of it.
		line_width = getWindowManager().getDefaultDisplay().getWidth() / 3;
		line.getLayoutParams().width = line_width;
		line.requestLayout();
		// 标签点击切换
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
		// Opens on the first tab after every load.
		switchContent(saleInfoFragment, 0);

	}

	/**
	 * fragment切换 animation
	 */
	public void switchContent(Fragment fragment, int position) {
		// The tab text colour is updated first; the underline then jumps to the tab position with
		// no animation.
		changeState(position);
		float tagerX = line_width * position;
		ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.frame, fragment);
		// commitAllowingStateLoss lets a load that finishes after the activity saved its state
		// still swap the fragment without throwing.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 显示商品详情
	 */
	protected void inintShuFa() {
		// The price fields get a "¥" prefix, but tv_moneys receives the bare price_add so the step
		// buttons can parse it.
		tv_sp_bh.setText(detail.getSn());
		tv_money.setText("¥" + detail.getProduct_new());
		tv_qpj.setText("¥" + detail.getPrice());
		tv_jjzfs.setText("¥" + detail.getPrice_add());
		tv_moneys.setText(detail.getPrice_add());
		tv_ccjn.setText(detail.getPrice_count());
		tv_rwgs.setText(detail.getRead_count());
		// Times are formatted only when present; an empty value keeps the text already shown.
		if (!StringUtils.isEmpty(detail.getBegin_time())) {
			String beginTime = TimeUtils.times(detail.getBegin_time());
			tv_start_time.setText(beginTime);
		}
		if (!StringUtils.isEmpty(detail.getEnd_time())) {
			String endTime = TimeUtils.times(detail.getEnd_time());
			tv_end_time.setText(endTime);
		}
		tv_title.setText("拍品详情");
		my_bottom_title.setText(detail.getTitle());
		// 收藏拍品
		int sc = Integer.parseInt(detail.getMember_product_log());
		if (sc == 0) {
			tv_sc.setText("收藏拍品");
		} else {
			tv_sc.setText("已收藏");
		}

		// member_author_log is read the same way for the follow label: 0 means not followed and
		// any other number means followed.
		int gz = Integer.parseInt(detail.getMember_author_log());
		// 关注艺术家
		if (gz == 0) {
			tv_gzysj.setText("关注艺术家");
		} else {
			tv_gzysj.setText("已关注");
		}

		// Returning true consumes every touch on this label.
		tv_shufa.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 出价记录
		ArrayList<Record> lists = detail.getProduct_log_list();
		// Records 0 to 2 fill the three rows in list order and any further records are skipped. An
		// empty list hides the whole bid-record row, so it cannot be opened.
		if (lists.size() > 0) {
			for (int i = 0; i < lists.size(); i++) {
				switch (i) {
				case 0:
					// Keeps the first 3 characters and characters 7 to 10, e.g. 13812345678
					// becomes 138****5678. A shorter name is shown as it is.
					if (lists.get(i).getNickname() != null && lists.get(i).getNickname().length() >= 11) {
						tv_hm.setText(
								lists.get(i).getNickname().substring(0, 3) + "****" + lists.get(i).getNickname().substring(7, 11));
					} else {
						tv_hm.setText(lists.get(i).getNickname());
					}
					tv_max_money.setText("¥" + lists.get(i).getPrice());
					break;
				case 1:
					// Same masking as the first row, applied to the second bidder.
					if (lists.get(i).getNickname() != null && lists.get(i).getNickname().length() >= 11) {
						tv_chy.setText(
								lists.get(i).getNickname().substring(0, 3) + "****" + lists.get(i).getNickname().substring(7, 11));
					} else {
						tv_chy.setText(lists.get(i).getNickname());
					}
					tv_money_cy.setText("¥" + lists.get(i).getPrice());
					break;
				case 2:
					// Same masking again for the third bidder.
					if (lists.get(i).getNickname() != null && lists.get(i).getNickname().length() >= 11) {
						tv_hm_three.setText(
								lists.get(i).getNickname().substring(0, 3) + "****" + lists.get(i).getNickname().substring(7, 11));
					} else {
						tv_hm_three.setText(lists.get(i).getNickname());
					}
					tv_money_three.setText("¥" + lists.get(i).getPrice());
					break;
				default:
					break;
				}
			}
			// Shows the full record count, e.g. five records give "出价记录(5)" while only three rows
			// are filled.
			tv_all.setText("出价记录(" + lists.size() + ")");
		} else {
			ll_cj.setVisibility(View.GONE);
		}
	}

	/**
	 * 改变颜色
	 */
	private void changeState(int state) {
		// The selected tab gets the highlight colour and the other two get the grey colour. Every
		// tab scales back to 1.0 over 200 ms. A state other than 0, 1 or 2 changes nothing.
		if (state == 0) {
			tab_app.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1.0f).setDuration(200);
		} else if (state == 1) {
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(R.color.my_color_news));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1.0f).setDuration(200);
		} else if (state == 2) {
			// 字体颜色,背景色
			tab_game.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			// 动画属性
			ViewPropertyAnimator.animate(tab_app).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1.0f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1.0f).setDuration(200);
		}
	}

	/**
	 * The share values are captured when the listener is bound, so a refresh binds them again with
	 * the newly loaded values.
	 */
	private void share(final ProductDetail details) {
		// 分享
		final String title = details.getShare_title();
		final String content = details.getShare_content();
		final String img = details.getShare_thumb();
		final String url = details.getShare_url();
		to_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the share panel with the loaded title, text, image and link; the outcome
				// is reported to umShareListener.
				new ShareAction(ShuFaDetialEndActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
						SHARE_MEDIA.SINA).withTitle(title).withText(content).withMedia(new UMImage(ShuFaDetialEndActivity.this, img)).withTargetUrl(url)
						.setCallback(umShareListener).open();
			}
		});
	}

	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			// A result on the platform named "WEIXIN_FAVORITE" is reported as a favourite; every
			// other platform is reported as a share.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(ShuFaDetialEndActivity.this, " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ShuFaDetialEndActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(ShuFaDetialEndActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(ShuFaDetialEndActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Umeng's share API is handed every activity result so the share flow can finish and call
		// umShareListener.
		super.onActivityResult(requestCode, resultCode, data);
		/**友盟 **/
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 安卓的返回键 重写onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key press returns 1017 and finishes; returning true consumes it. Other keys
		// go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			setResult(1017);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	private boolean mIsUserTouched;
	private int currentBannerPosition = 0;

	/**
	 * Viewpager滑动时候 图片轮播器改变下标位置
	 */
	@Override
	public void onPageSelected(int position) {
		// The page index is stored and the dots are updated from it.
		currentBannerPosition = position;
		setIndicator(position);
	}

	/**
	 * Reruns the whole load chain, which replaces detail, details, the fragments and the banner.
	 */
	@Override
	public void onRefresh() {
		// 下拉刷新 加载书法师商品详情
		loadSoure();
	}

	@Override
	public void onLoadMore() {
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		// 手机滑动viewpager的position
		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			what.getAndSet(position);
		}
	}

}
