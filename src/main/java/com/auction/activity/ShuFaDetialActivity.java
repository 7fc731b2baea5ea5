/*
 * Shows the detail page of one auction lot and keeps its reminder, favourite, subscription and
 * follow state in step with the server. onCreate binds the views, reads the lot id from the
 * intent, restores per-lot flags from shared preferences, starts loadSoure and wires the click
 * handlers. loadSoure posts the detail request. On status "0" it parses detail, fills the text
 * through inintShuFa, binds sharing and the countdown, and then chains a second request whose
 * result builds the tab fragments and the banner pager. Pull-to-refresh runs loadSoure again. Each
 * toggle handler posts a request and changes its label only when the server answers status "0".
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
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书法详情
 */
public class ShuFaDetialActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,XScrollView.IXScrollViewListener{

	/**
	 * Handed to each tab fragment's constructor in inintDEtails.
	 */
	private ChildViewPager viewPager;// 拍品详情Viewpager，切换fragment页面
	private View line;// 滚动线
	private LinearLayout linlay,ll_kptx;// 轮播图小圆圈、开拍提醒布局
	
	private ImageView iv_top,iv_go_top,iv_sub,iv_add;
	private TextView my_bottom_title,tv_sp_bh,tv_money,tv_shufa,
		tv_rwgs,tab_app,tab_app2,tab_game,tv_title,to_share,tv_qpj,tv_sc,
		tv_jjzfs,tv_ccjn,tv_start_time,tv_end_time,tv_dypp,tv_gzysj,tv_moneys,tv_kptx_my;
	private RelativeLayout rl_sc,rl_dypp,rl_gz;
	private ViewPager vp_banner;
	
	private boolean isContinue = true;
	/**
	 * Banner index that whatOption advances and wraps back to the start once it passes the last
	 * picture.
	 */
	private AtomicInteger what=new AtomicInteger(0);
	
	/**
	 * One third of the screen width, set in inintDEtails; switchContent multiplies it by the tab
	 * index to place the indicator line.
	 */
	private int line_width;// 选项卡指示器宽度
	
	/**
	 * Incremented once for each reminder toggle the server accepts.
	 */
	private int count = 0;
	/**
	 * Parity counter for the subscription toggle: an even value goes with the "已订阅" label and an
	 * odd one with the default label. It is saved under cat_id + "_dypp" after each accepted
	 * request.
	 */
	private int dypp_count = 1;
	
	private SaleInfoFragment saleInfoFragment;// 轮拍信息,保证金缴纳fragment
	private SaleRulesFragment saleRulesFragment;// 拍品规则fragment
	private BeKnowFragment beKnowFragment;// 艺术家介绍
	private ArrayList<Fragment> fragments;// 拍品详情fragment列表
	private String cat_id;// 书法详情页面传递过来的商品编号
	
	private ProductDetail detail;// 拍品详情实体类
	private ProductDetails details;// 拍品详情描述实体类
	private ArrayList<String> advPics;// 轮播图列表
	private ArrayList<Thumb> imageUrlList = new ArrayList<Thumb>();// 轮播图路径集合
	private ImageView[] mIndicators;// 轮播图指示器
	/**
	 * Written by the banner's touch listener: true while a finger is down or moving, false once it
	 * lifts.
	 */
	private boolean mIsUserTouched;// 是否点击轮播
	private XScrollView xsv_manager;// 可下拉刷新的ScrollView布局
	private TimeDetailTextView tv_sj;// 倒计时
	/**
	 * Holds the lot-removed alert so its confirm button can dismiss it.
	 */
	Dialog dia = null;
	@SuppressLint("HandlerLeak")
	Handler viewHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			vp_banner.setCurrentItem(msg.what);
			super.handleMessage(msg);
		};
	};		
	/**
	 * Used by switchContent for every tab transaction.
	 */
	FragmentManager manager = getSupportFragmentManager();
	
	//分享
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform"+platform);
			// The WEIXIN_FAVORITE target shows a "saved" message; every other platform shows the
			// generic success message.
			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(ShuFaDetialActivity.this, " 收藏成功啦", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ShuFaDetialActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
			
		}

	    @Override
	    public void onError(SHARE_MEDIA platform, Throwable t) {
	    	Toast.makeText(ShuFaDetialActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
	        // The throwable can be null, so its message is logged only when one is present.
	        if(t!=null){
	            Log.d("throw", "throw:"+t.getMessage());
	        }
	    }

	    @Override
	    public void onCancel(SHARE_MEDIA platform) {
	    	Toast.makeText(ShuFaDetialActivity.this, " 分享取消了",Toast.LENGTH_SHORT).show();
	    }
	};



	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_detail);
		
		// Lets the layout draw behind a translucent status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		xsv_manager = (XScrollView)findViewById(R.id.xsv_index);
		// Scroll content for the pull-to-refresh view. Load-more is off, refresh is on, and the
		// activity is the listener, so its onRefresh runs loadSoure again.
		View view = LayoutInflater.from(this).inflate(R.layout.shufa_detail_ing, null);
		xsv_manager.setPullLoadEnable(false);
		xsv_manager.setPullRefreshEnable(true);
		xsv_manager.setIXScrollViewListener(this);
		xsv_manager.setView(view);
        
		
		rl_sc = (RelativeLayout)findViewById(R.id.rl_sc);
		rl_dypp = (RelativeLayout)findViewById(R.id.rl_dypp);
		rl_gz = (RelativeLayout)findViewById(R.id.rl_gz);
		tv_sc = (TextView)findViewById(R.id.tv_sc);
		tv_dypp = (TextView)findViewById(R.id.tv_dypp);
		tv_gzysj = (TextView)findViewById(R.id.tv_gzysj);
		
		tab_game = (TextView)findViewById(R.id.tab_game);// 第三个选项卡
		tv_sp_bh = (TextView)findViewById(R.id.tv_sp_bh);// 商品编号
		tv_money = (TextView)findViewById(R.id.tv_money);// 商品价格
		to_share = (TextView)findViewById(R.id.to_share);// 分享
		tv_qpj = (TextView)findViewById(R.id.tv_qpj);// 起拍价
		tv_jjzfs = (TextView)findViewById(R.id.tv_jjzfs);// 加价最小幅度
		tv_ccjn = (TextView)findViewById(R.id.tv_ccjn);
		tv_start_time = (TextView)findViewById(R.id.tv_start_time);// 开拍时间
		tv_end_time = (TextView)findViewById(R.id.tv_end_time);// 落槌时间
		tv_shufa = (TextView)findViewById(R.id.tv_shufa);// 书法标题
		tv_title = (TextView)findViewById(R.id.tv_title);// 顶部标题
		vp_banner = (ViewPager) findViewById(R.id.vp_banner);;// 轮播图
		// Looked up on the inflated content view instead of through the activity's findViewById.
		linlay = (LinearLayout)view.findViewById(R.id.viewGroup);;// 轮播图小圆圈
		tv_sj = (TimeDetailTextView)findViewById(R.id.tv_sj);
		iv_top = (ImageView)findViewById(R.id.iv_top);// 书法顶部图片
		my_bottom_title = (TextView)findViewById(R.id.my_bottom_title);// 拍品名称
		tv_rwgs = (TextView)findViewById(R.id.tv_rwgs);// 阅读数
		tab_app = (TextView)findViewById(R.id.tab_app);// 拍品详情保证金缴纳介绍
		tab_app2 = (TextView)findViewById(R.id.tab_app2);// 拍品详情拍品完拍事宜
		tv_moneys = (TextView)findViewById(R.id.tv_moneys);
		iv_sub = (ImageView)findViewById(R.id.iv_sub);
		iv_add = (ImageView)findViewById(R.id.iv_add);
		ll_kptx = (LinearLayout)findViewById(R.id.ll_kptx);// 开拍提醒布局
		line = findViewById(R.id.line);// 滚动线
		
		cat_id = getIntent().getStringExtra("cat_id");
		// The counter is stored per lot, under cat_id + "_dypp". 0 is the "nothing stored" default.
		// It leaves dypp_count at 1 and keeps the layout's own label.
		int dypp_count_values = AppUtils.getIntSharedPreferences(ShuFaDetialActivity.this, cat_id + "_dypp", 0);
		// An even stored count means the last accepted request was a subscribe. For example, 2
		// shows "已订阅" and 3 shows "订阅拍品".
		if(dypp_count_values>0){
			dypp_count = dypp_count_values;
			if(dypp_count%2==0){
				tv_dypp.setText("已订阅");
			}else{
				tv_dypp.setText("订阅拍品");
			}
		}
		//设置开拍提醒
		tv_kptx_my = (TextView)findViewById(R.id.tv_kptx_my);
		// The reminder flag is stored under the bare cat_id, the same key the ll_kptx handler
		// toggles.
		final boolean isKBTX = AppUtils.getBooleanSharedPreferences(ShuFaDetialActivity.this, cat_id, false);
		if(isKBTX){
			tv_kptx_my.setText("取消提醒");
		}else{
			tv_kptx_my.setText("开拍提醒");
		}
		// Zero-duration scale to 1.0, the same size changeState gives every tab, so tab_app starts
		// at its normal size.
		ViewPropertyAnimator.animate(tab_app).scaleX(1.0F).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1.0F).setDuration(0);
		// The request starts before the listeners below are set. Until it succeeds, detail is null
		// and the handlers that read it return at once.
		loadSoure();
		iv_go_top = (ImageView)findViewById(R.id.iv_go_top);
		
		
		// Any touch on the scroll view shows the go-to-top button. Returning false leaves the
		// touch for the scroll view to handle.
		xsv_manager.setOnTouchListener(new View.OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_go_top.setVisibility(View.VISIBLE);
				return false;
			}
		});
		// After scrolling back to the top the button hides again until the next touch.
		iv_go_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goTop();
				iv_go_top.setVisibility(View.GONE);
			}
		});
		
		// Lowers the bid in tv_moneys by one price_add step and refuses results at or below zero.
		// inintShuFa seeds the field with price_add, so with a step of "100" the first press gives
		// 0, the tip appears and "100" stays. After one press of the add button ("200.0") it gives
		// "100.0". The text must parse as a float.
		iv_sub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detail==null){
					return;
				}
				String money = tv_moneys.getText().toString();
				float temp = Float.valueOf(money) -  Float.valueOf(detail.getPrice_add());
				if(temp<=0){
					UI.showTip(ShuFaDetialActivity.this, "已经最少");
				}else{
					tv_moneys.setText(String.valueOf(temp));
				}
			}
		});
		
		// Raises the bid by one price_add step with no upper bound. String.valueOf on a float
		// writes a decimal point, so "100" becomes "200.0".
		iv_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detail==null){
					return;
				}
				String money = tv_moneys.getText().toString();
				float temp = Float.valueOf(money) +  Float.valueOf(detail.getPrice_add());
				tv_moneys.setText(String.valueOf(temp));
			}
		});
		
		// Logged-out users go to LoginActivity with the lot id and this activity's name as extras.
		// Logged-in users post to APT with cat_id and their member id.
		ll_kptx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login state and member id both come from shared preferences written elsewhere.
				Boolean isLogin = AppUtils.getBooleanSharedPreferences(ShuFaDetialActivity.this, "isLogin", false);
				if(!isLogin){
					Intent intent = new Intent(ShuFaDetialActivity.this,LoginActivity.class);
					intent.putExtra("id", cat_id);
					intent.putExtra("activityname", "ShuFaDetialActivity");
					startActivity(intent);
				}else{
					String url = ConstantData.APT;
					RequestParams params = new RequestParams();
					params.put("id", cat_id);
					params.put("member_id",AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this,"id",""));
					MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int code, Header[] headers, byte[] content) {
							if (code == 200) {
								String response = StringUtils.byteToString(content);
								try {
									JSONObject jsonObject = new JSONObject(response);
									String status = jsonObject.getString("status");
									if("0".equals(status)){
										count++;
										// Rereads the stored flag when the response arrives, not
										// the isKBTX value from onCreate, so toggles made since
										// then are taken into account.
										boolean flag = AppUtils.getBooleanSharedPreferences(ShuFaDetialActivity.this, cat_id, false);
										if(!flag){
											AppUtils.setBooleanSharedPreferences(ShuFaDetialActivity.this, cat_id, true);
											tv_kptx_my.setText("取消提醒");
											UI.showTip(ShuFaDetialActivity.this, "设置成功，开拍5分钟前会提醒您！");
										}else{
											AppUtils.setBooleanSharedPreferences(ShuFaDetialActivity.this, cat_id, false);
											tv_kptx_my.setText("开拍提醒");
										}
									}else{
										// A non-zero status leaves the flag and label unchanged
										// and shows the server's message.
										UI.showTip(ShuFaDetialActivity.this, jsonObject.getString("msg"));
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
							Log.i("test", "arg0");
						}
					});
				}
			}
		});
		
		// Favourite toggle. The request type comes from the current label: "已收藏" sends "2", "收藏拍品"
		// sends "1", and any other text sends "0". The new label then follows the type the server
		// returns, so "1" means favourited and anything else means not.
		rl_sc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detail==null){
					return;
				}
				RequestParams params = new RequestParams();
				params.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this, "id", null));
				params.put("pid", detail.getId());
				String type = "0";
				if("已收藏".equals(tv_sc.getText().toString())){
					type = "2";
				}else if("收藏拍品".equals(tv_sc.getText().toString())){
					type = "1";
				}
				params.put("type", type);
				String url = ConstantData.MBPD;
				MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] content) {
						if (code == 200) {
							String json = StringUtils.byteToString(content);
							try {
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.getString("status");
								// A response without "type" or "msg" makes getString throw; the
								// catch below logs it and the label stays as it was.
								String types = jsonObject.getString("type");
								String msg = jsonObject.getString("msg");
								if(status.equals("0")){
									if(types.equals("1")){
										tv_sc.setText("已收藏");
									}else{
										tv_sc.setText("收藏拍品");
									}
									UI.showTip(ShuFaDetialActivity.this, msg);
								}
							} catch (JSONException e) {
							    e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					}
				});
				
			}
		});
		
		rl_dypp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detail==null){
					return;
				}
				// The next counter value picks the request: an even value calls dingYuePP and an
				// odd one calls quXiaoDingYuePP. The counter is incremented and saved only when the
				// server accepts. For example, starting from 1, the first click subscribes (2), and
				// the second cancels (3).
					if((dypp_count+1)%2==0){
			        	dingYuePP();
			        }else{
			        	quXiaoDingYuePP();
			        }
			}
		});
		
		// Follow-artist toggle, built the same way as the favourite toggle but keyed by the author
		// id, posted to GZYSJ and driven by the tv_gzysj label.
		rl_gz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(detail==null){
					return;
				}
				RequestParams params = new RequestParams();
				params.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this, "id", null));
				params.put("aid", detail.getAuthor_id());
				String type = "0";
				if("已关注".equals(tv_gzysj.getText().toString())){
					type = "2";
				}else if("关注艺术家".equals(tv_gzysj.getText().toString())){
					type = "1";
				}
				params.put("type", type);
				String url = ConstantData.GZYSJ;
				MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int code, Header[] headers, byte[] content) {
						if (code == 200) {
							String json = StringUtils.byteToString(content);
							try {
								JSONObject jsonObject = new JSONObject(json);
								String status = jsonObject.getString("status");
								String types = jsonObject.getString("type");
								String msg = jsonObject.getString("msg");
								if(status.equals("0")){
									if(types.equals("1")){
										tv_gzysj.setText("已关注");
									}else{
										tv_gzysj.setText("关注艺术家");
									}
									UI.showTip(ShuFaDetialActivity.this, msg);
								}
							} catch (JSONException e) {
							    e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					}
				});
				
			}
		});
	}
	
	
	/**
	 * 返回到顶部
	 * 
	 * */
	public void goTop(){
		// scrollTo moves to the top at once. The two smooth-scroll calls that follow target the
		// same offset 0.
		xsv_manager.scrollTo(0, 0);
		xsv_manager.smoothScrollBy(0, 0);
		xsv_manager.smoothScrollTo(0, 0);
		
	}
	
	/**
	 * 拍品订阅
	 */
	public void dingYuePP(){
		// Posts to APT, the endpoint the reminder also uses, but sends detail's id rather than
		// cat_id. It needs detail set, which the rl_dypp handler checks.
		String url = ConstantData.APT;
		RequestParams params = new RequestParams();
		params.put("id", detail.getId());
		params.put("member_id",AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this,"id",""));
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] content) {
				if (code == 200) {
					String json = StringUtils.byteToString(content);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						if(status.equals("0")){
							// The counter is advanced and saved before the label changes. The
							// label is flipped from its current text, not from which request was
							// sent, and the tip matches the new label.
							dypp_count++;
							AppUtils.setIntSharedPreferences(ShuFaDetialActivity.this, cat_id + "_dypp", dypp_count);
							if(tv_dypp.getText().toString().equals("已订阅")){
								tv_dypp.setText("订阅拍品");
								UI.showTip(ShuFaDetialActivity.this, "取消订阅");
							}else{
								tv_dypp.setText("已订阅");
								UI.showTip(ShuFaDetialActivity.this, "订阅成功");
							}	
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
	
	/**
	 * 取消拍品订阅
	 */
	public void quXiaoDingYuePP(){
		// Posts to APTEND with the same parameters as dingYuePP. Its success handling matches that
		// method exactly.
		String url = ConstantData.APTEND;
		RequestParams params = new RequestParams();
		params.put("id", detail.getId());
		params.put("member_id",AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this,"id",""));
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, Header[] headers, byte[] content) {
				if (code == 200) {
					String json = StringUtils.byteToString(content);
					try {
						JSONObject jsonObject = new JSONObject(json);
						String status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						if(status.equals("0")){
							dypp_count++;
							AppUtils.setIntSharedPreferences(ShuFaDetialActivity.this, cat_id + "_dypp", dypp_count);
							if(tv_dypp.getText().toString().equals("已订阅")){
								tv_dypp.setText("订阅拍品");
								UI.showTip(ShuFaDetialActivity.this, "取消订阅");
							}else{
								tv_dypp.setText("已订阅");
								UI.showTip(ShuFaDetialActivity.this, "订阅成功");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
			}
		});
	}
	
	public void goBack(View v) {
		// Result code 1017 goes back to the caller, the same code the back key sends.
		setResult(1017);
		finish();
	}
	
	/**
     * 初始化轮播图底部指示器
     *
     * @param bannersize
     */
	private void initIndicator(int bannersize) {
		// One dot per banner image. The container is cleared first so that a refresh does not add
		// a second row of dots.
		mIndicators = new ImageView[bannersize];
		linlay.removeAllViews();
		for (int i = 0; i < bannersize; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.white_yuan);
			mIndicators[i] = imageView;
			linlay.addView(imageView);
		}
		// With zero banners this highlights nothing, because setIndicator returns early on an
		// empty list.
		setIndicator(0);
	}
	
	/**
     * 设置底部指示器显示
     *
     * @param position
     */
    private void setIndicator(int position) {

    	// Size comes from detail's thumb list, the same list inintViewpager used to size
    	// mIndicators, so every index up to size - 1 is valid.
    	int size = detail.getThumb_list().size();
        if (size == 0) {
            return ;
        }
        // The modulo keeps any page number in range. For example, position 4 with 3 images
        // highlights dot 1.
        int p = position % size;
        for (int i = 0; i < size; i++) {
            mIndicators[i].setImageResource(R.drawable.white_yuan);
        }
        mIndicators[p].setImageResource(R.drawable.index_yuan);
    }
	
    /**
     * 为banner_viewpager设置适配器
     */
    private void inintViewpager()
    {
    	ArrayList<Thumb> banners = detail.getThumb_list();
        advPics = new ArrayList<String>();
        initIndicator(banners.size());
        // The adapter, page listener and touch listener are installed only when there is at least
        // one image. The height adjustment below runs in either case.
        if (banners.size() > 0) {//广告不为空的时候才会成赋值
        	for(int i=0;i<banners.size();i++){
        		advPics.add(banners.get(i).getThumb());
        	}
        	vp_banner.setAdapter(new DetailsAdvAdapter(ShuFaDetialActivity.this,banners,vp_banner));
            vp_banner.setOnPageChangeListener(this);
            if (imageUrlList.size() == 0) {//当广告上没有内容的时候设置为触摸.
                mIsUserTouched = true;
            }
            vp_banner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    switch (arg1.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            mIsUserTouched = true;
                            break;
                        case MotionEvent.ACTION_UP:
                            mIsUserTouched = false;
                            break;
                    }
                    // Returning false lets the pager still handle the swipe after the flag is
                    // updated.
                    return false;
                }
            });
        }
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);       // 屏幕宽（像素，如：480px）
        int width = wm.getDefaultDisplay().getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vp_banner.getLayoutParams();  
        // The banner height is 73% of the screen width. For example, a 1080 px wide screen gives
        // (int) 788.4 = 788 px.
        params.height = (int) (width*0.73);
        vp_banner.setLayoutParams(params);
    }
    
	/**
	 * Last page reported by onPageSelected.
	 */
	private int currentBannerPosition = 0;
    /*
     * 轮播位置循环递增，然后等待5秒
     */
    private void whatOption(){
    	// Steps to the next picture and wraps by subtracting the picture count. For example, with
    	// 3 pictures, 2 becomes 3, which is past the last index 2, so it drops back to 0. The
    	// sleep then blocks the calling thread for five seconds.
    	what.incrementAndGet();//为AtomicInteger值加1
        if (what.get() > advPics.size() - 1){
            int temp = 0 - advPics.size();//超过最后一张时减去图片张数，回到第一张
            what.getAndAdd(temp);
        }
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {

        }
    }
    
	/**
	 * 请求网络加载数据
	 * 
	 */
	private void loadSoure()
	{
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this, "id", ""));
		params.put("id", cat_id);
		MyAsyncHttpClient.post(ConstantData.PRODUCTDETAIL_URL, params, new AsyncHttpResponseHandler() {
            // One progress dialog per request, created in onStart and closed in onFinish.
            private ProgressDialog dialog;

            @Override
            public void onStart() {
                super.onStart();
                dialog = new ProgressDialog(ShuFaDetialActivity.this);
                dialog.setMessage("正在加载...");
                dialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the dialog closes and the
                // pull-to-refresh indicator stops whatever the outcome.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                //结束刷新
                xsv_manager.stopRefresh();
            }

            @Override
            public void onSuccess(int code, Header[] header, byte[] content) {
                if (code == 200) {
                	String response = StringUtils.byteToString(content);
                	try {
            			JSONObject jsonObject = new JSONObject(response);
            			String status = jsonObject.getString("status");
            			// Status "1" opens the lot-removed dialog. Because "1" is not "0", the
            			// else branch below also shows the server's msg as a tip.
            			if(status.equals("1")){
            				dialog();
            			}
            			if(status.equals("0")){
            				JSONObject values = jsonObject.getJSONObject("result");
            				// Gson maps result.info onto ProductDetail. Every handler that checks
            				// detail for null works only after this line.
            				detail = new Gson().fromJson(values.getJSONObject("info").toString(), ProductDetail.class);
            				// isNull is true both when thumb_top is absent and when it is JSON
            				// null, so the top image is loaded only when the server sends a value.
            				if(!values.isNull("thumb_top")){
                				String topUrl = values.getString("thumb_top");
                				if (topUrl != null) {
                					ImageLoader.getInstance().displayImage(topUrl, iv_top,MyApplication.getDisplayOptions());
                				}
                			}
            				// Text is filled before share and the countdown, and all three read
            				// the detail that was just parsed.
            				inintShuFa();//对页面文字部分进行赋值
            				
            				share(detail); //分享
            				//艺术品开拍时间
           				 	if(!StringUtils.isEmpty(detail.getBegin_time())){
           				 		String times = detail.getBegin_time();
           				 		if(times!=null && times != ""){
           				 			String date = TimeUtils.times(times);
           				 			// The formatted begin time and the server's "time" value are
           				 			// turned into a countdown array. A null result leaves the
           				 			// countdown unset, and run is called only when isRun reports
           				 			// false.
           				 			long[] ts = StringUtils.getTimes(date,values.getString("time"));
            					 	if(ts != null){
            					 		tv_sj.setTimes("距开始", ts);
            					 	}
            					 	if(!tv_sj.isRun()){
            					 		tv_sj.run();
            					 	}
           				 	  }
           				 	}
           				 	//加载拍品详情描述
            				RequestParams paramses = new RequestParams();
            				paramses.put("member_id", AppUtils.getStringSharedPreferences(ShuFaDetialActivity.this, "id", ""));
            				paramses.put("id", cat_id);
            				// This second request is sent only after the first succeeds, so detail
            				// is already set when inintViewpager reads its thumb list.
            				MyAsyncHttpClient.post(ConstantData.PRODUCTDETAILINFO_URL, paramses, new AsyncHttpResponseHandler() {
            					@Override
            					public void onFinish() {
            						super.onFinish();
            						// Closes the outer request's progress dialog, which that
            						// request's own onFinish may already have dismissed.
            						dialog.dismiss();
            					}
            					@Override
            					public void onSuccess(int code, Header[] header,
            							byte[] content) {
            						if (code == 200) {
            							String response = StringUtils.byteToString(content);
            							try {
            								JSONObject jsonObject = new JSONObject(response);
            								String status = jsonObject.getString("status");
            								if(status.equals("0")){
            									JSONObject values = jsonObject.getJSONObject("result");
            									// Unlike detail, which comes from info, details is
            									// parsed from the whole result object.
            									details = new Gson().fromJson(values.toString(), ProductDetails.class);
            									// Fragments are built before the banner. Both run
            									// again on every refresh.
            									inintDEtails();//对拍品详情部分进行赋值
            	            					inintViewpager();//对海报进行赋值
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
            				
            			}else{
            				UI.showTip(ShuFaDetialActivity.this, jsonObject.getString("msg"));
            			}
                		
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
	}
	protected void dialog() {
		Log.i("---dialog--", "------dialog---------------");
		dia = new Dialog(ShuFaDetialActivity.this);
		AlertDialog.Builder builder = new AlertDialog.Builder(ShuFaDetialActivity.this);
        builder.setMessage("此商品已下架！");
        builder.setTitle("提示");
        // Not cancelable, so back and outside taps cannot close it. Only the confirm button closes
        // it, and that also finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				dia.dismiss();
                finish();
            }
        });
        dia = builder.create();
        dia.show();
	}


    private void inintDEtails()
    {
    	// One bundle carries details to all three fragments. Each call creates new fragment
    	// instances.
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("shufa", details);//传递拍品详情描述数据
        saleInfoFragment = new SaleInfoFragment(viewPager);
        saleInfoFragment.setArguments(bundle);
        saleRulesFragment = new SaleRulesFragment(viewPager);
        saleRulesFragment.setArguments(bundle);
        beKnowFragment = new BeKnowFragment(viewPager);
        beKnowFragment.setArguments(bundle);
        
		//初始化滚动条的宽度
		line_width = getWindowManager().getDefaultDisplay().getWidth()/3;
		line.getLayoutParams().width = line_width;
		line.requestLayout();
       
        //设置点击事件
        tab_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContent(beKnowFragment,2);
			}
		});
        tab_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContent(saleInfoFragment,0);
			}
		});
        tab_app2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContent(saleRulesFragment,1);
			}
		});
        
        //默认显示那个fragment
       switchContent(saleInfoFragment,0);
        
    }
    
    /**
     * 选择展示哪个fragment
     * */
    public void switchContent(Fragment fragment,int index) {
    	// Recolours the tabs, then moves the line to line_width * index. For example, index 2 with
    	// 360 px lands at 720 px. It then swaps the fragment in R.id.frame.
    	// commitAllowingStateLoss lets the commit go ahead even after the state has been saved,
    	// for example when a response arrives while the activity is in the background.
    	changeState(index);
    	float tagerX = line_width * index;
    	ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
		FragmentTransaction transaction = manager.beginTransaction();
    	transaction.replace(R.id.frame, fragment);
    	transaction.commitAllowingStateLoss();
	}
    /**
     * 对页面文字部分进行赋值
     * 
     */
	protected void inintShuFa() {
		tv_sp_bh.setText(detail.getSn());
		tv_money.setText("¥"+detail.getProduct_new());
		tv_qpj.setText("¥"+detail.getPrice());
		tv_jjzfs.setText("¥"+detail.getPrice_add());
		// Seeds the bid field with the raw price_add value. The minus and plus buttons step from
		// this value.
		tv_moneys.setText(detail.getPrice_add());
		tv_ccjn.setText(detail.getPrice_count());
		tv_rwgs.setText(detail.getRead_count());
		// 设置开拍时间
		if(!StringUtils.isEmpty(detail.getBegin_time())){
			String beginTime = TimeUtils.times(detail.getBegin_time());
			tv_start_time.setText(beginTime);
		}
		//设置落槌时间
		if(!StringUtils.isEmpty(detail.getEnd_time())){
			String endTime = TimeUtils.times(detail.getEnd_time());
			tv_end_time.setText(endTime);
		}
		tv_title.setText("拍品详情");
		my_bottom_title.setText(detail.getTitle());
		//设置收藏和关注
		int sc = Integer.parseInt(detail.getMember_product_log());
		if(sc == 0){
			tv_sc.setText("收藏拍品");
		}else{
			tv_sc.setText("已收藏");
		}
		int gz = Integer.parseInt(detail.getMember_author_log());
		if(gz == 0){
			tv_gzysj.setText("关注艺术家");
		}else{
			tv_gzysj.setText("已关注");
		}
		
	}
	/**
     * 在用户点击选项卡时执行动画
     * 
     */
	private void changeState(int tabIndex) {
		// The selected tab gets my_color_news and the other two get my_gray_white. Every branch
		// animates all three tabs back to scale 1.0 over 200 ms, so only the colour tells them
		// apart. Any index other than 0, 1 or 2 changes nothing.
		if(tabIndex == 0){
			tab_app.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app).scaleY(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_game).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_game).scaleY(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app2).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app2).scaleY(1.0F).setDuration(200);
		}else if(tabIndex == 1){
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(R.color.my_color_news));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app).scaleY(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_game).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_game).scaleY(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app2).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app2).scaleY(1.0F).setDuration(200);
		}else if(tabIndex ==2){
			tab_game.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app).scaleY(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app2).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_app2).scaleY(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_game).scaleX(1.0F).setDuration(200);
        	ViewPropertyAnimator.animate(tab_game).scaleY(1.0F).setDuration(200);
		}
	}
    /**
     * 对应样式进行分享
     * 
     */
	private void share(ProductDetail details){
		// The share fields are read once here and captured by the click listener, so each load or
		// refresh rebinds the listener with the latest values.
		String title = details.getShare_title();
		String content = details.getShare_content();
		String  img = details.getShare_thumb();
		String url = details.getShare_url();
		to_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the share board with five platforms and reports the outcome through
				// umShareListener.
				new ShareAction(ShuFaDetialActivity.this).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.SINA)
				.withTitle(title)
				.withText(content)
				.withMedia(new UMImage(ShuFaDetialActivity.this, img))
				.withTargetUrl(url)
				.setCallback(umShareListener)
				.open();
			}
		});
	}
	   /**
     * 友盟分享
     * 
     */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     // Every activity result is forwarded to UMShareAPI after the base class handles it.
	     UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	 }
	/**
	 * 物理返回键处理
	 * 
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts on key-down, sends the same 1017 result as goBack and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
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
	@Override
	public void onPageSelected(int position) {
		// Keeps the dot indicator in step with swipes and programmatic page changes alike.
		currentBannerPosition  = position;
        setIndicator(position);//把当前的position重新设置为底部指示器的位置
	}
	/**
	 * Pull-to-refresh runs the full two-request load again, which rebuilds the text, fragments,
	 * dots and banner adapter.
	 */
	@Override
	public void onRefresh() {
		//加载网络数据
		loadSoure();
	}
	/**
	 * Left empty because onCreate disables load-more.
	 */
	@Override
	public void onLoadMore() {
	}
}
