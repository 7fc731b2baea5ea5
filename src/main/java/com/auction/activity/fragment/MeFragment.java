/*
 * Shows the member's own profile screen. It reads the "isLogin" flag from shared preferences and,
 * when it is set, posts the stored "id" to the member-info endpoint. The reply fills the name,
 * number, VIP badge, order count and avatar, and a second request fetches a background image. All
 * clickable views go through one onClick switch. For most of them, a logged-in user gets the
 * target screen and everyone else gets LoginActivity under request code 1. Results under code 1
 * with result codes 2, 3 or 916 reload the profile, and the reload also runs on every onResume.
 */
package com.auction.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.ContactActivity;
import com.auction.activity.LoginActivity;
import com.auction.activity.MoneyCutActivity;
import com.auction.activity.MyDYPPActivity;
import com.auction.activity.MyMemberArtistActivity;
import com.auction.activity.MyMemberProductActivity;
import com.auction.activity.MyOrderActivity;
import com.auction.activity.PersonalDataActivity;
import com.auction.activity.R;
import com.auction.activity.entity.User;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.CircleImageView;
import com.auction.activity.view.CircleTextView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are bound once in inint. Each onClick branch decides from the cached isLogin,
 * which onViewCreated and every inintDatas call refresh from preferences.
 */
@SuppressLint("NewApi")
public class MeFragment extends BaseFramgent implements View.OnClickListener{
	private TextView tv_kefu_number;
	private TextView tv_loginout;
	private RelativeLayout rl_lxkf;
	private RelativeLayout rl_yhj;
	private RelativeLayout rl_my_order;
	private RelativeLayout rl_wddy;
	private RelativeLayout rl_wsc; 
	private RelativeLayout rl_wdgz;
	private CircleImageView iv_mine;
	private TextView tv_username;
	private TextView tv_number;
	private ImageView iv_vip;
	private Boolean isLogin;
	/**
	 * Set in onAttach to the host activity, and reassigned there when the retained instance
	 * attaches to a new one. Used for preferences, dialogs and image loading, including inside the
	 * async callbacks of loadSoure.
	 */
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CircleTextView tv_me_order_count;
	private RelativeLayout rl_bg;
	/**
	 * Root inflated in onCreateView; notice looks up its popup anchor inside it.
	 */
	private View view;
	private String bg;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置Fragment切换屏幕时不重新加载
		setRetainInstance(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.main_tab4_fragment, container,false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The login flag is read before inint attaches listeners, so the first click already sees
		// a value.
		isLogin = AppUtils.getBooleanSharedPreferences(getActivity(), "isLogin",
				false);
		// Views are bound before inintDatas because loadSoure's callback writes into them.
		inint(view);
		inintDatas();
	}
	
	/**
	 * Routes the rows, the avatar and the logout text to this fragment's onClick. rl_bg is only
	 * bound, as the target for the downloaded background image.
	 */
	private void inint(View view) {
		rl_lxkf = (RelativeLayout) view.findViewById(R.id.rl_lxkf);
		rl_yhj = (RelativeLayout) view.findViewById(R.id.rl_yhj);
		rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
		rl_my_order = (RelativeLayout) view.findViewById(R.id.my_order);
		rl_wddy = (RelativeLayout) view.findViewById(R.id.rl_wddy);
		rl_wsc = (RelativeLayout) view.findViewById(R.id.rl_wsc);
		rl_wdgz = (RelativeLayout) view.findViewById(R.id.rl_wdgz);
		iv_mine = (CircleImageView) view.findViewById(R.id.iv_mine);
		iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
		tv_username = (TextView) view.findViewById(R.id.tv_username);
		tv_kefu_number = (TextView) view.findViewById(R.id.tv_kefu_number);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_loginout = (TextView) view.findViewById(R.id.tv_loginout);
		tv_me_order_count = (CircleTextView) view.findViewById(R.id.tv_me_order_count);
		// The badge is coloured red in code; it becomes visible only after a successful profile
		// load.
		tv_me_order_count.setBackgroundColor(0xffff0000);
		
		// 设置监听事件
		rl_yhj.setOnClickListener(this);
		rl_my_order.setOnClickListener(this);
		iv_mine.setOnClickListener(this);
		rl_wsc.setOnClickListener(this);
		rl_wdgz.setOnClickListener(this);
		tv_loginout.setOnClickListener(this);
		rl_lxkf.setOnClickListener(this);
		rl_wddy.setOnClickListener(this);
	}
	// 初始化数据
		private void inintDatas() {
			// Re-reads isLogin on each call, so a login or logout made in another screen is picked
			// up when this fragment resumes. With the flag false nothing is requested and the
			// views keep whatever they showed before.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			isLogin = AppUtils.getBooleanSharedPreferences(mContext,
					"isLogin", false);
			
			if (isLogin) {
				//请求网络获得个人信息
				loadSoure();
			}
		}
		@Override
		public void onResume() {
			super.onResume();
			// This also runs right after onViewCreated on first display, so a logged-in user
			// reaches loadSoure from both calls.
			inintDatas();
		}
	@Override
	public void onClick(View v) {
		// Every branch except logout follows one pattern: open the target screen when isLogin is
		// set, otherwise open LoginActivity with request code 1 so onActivityResult can reload the
		// profile. Only the avatar and logout branches pass "activityname" to LoginActivity.
		switch (v.getId()) {
			// 管理我的个人信息
			case R.id.iv_mine:
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							PersonalDataActivity.class);
					// Started under code 1 so that a returned result code of 2, 3 or 916 reloads
					// the profile after the user edits it.
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("activityname", "MeFragment");
					startActivityForResult(intent, 1);
				}
				break;
			//我的订单
			case R.id.my_order:
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							MyOrderActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.rl_wsc: // 我的作品
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							MyMemberProductActivity.class);
					// Request code 15 is not handled in onActivityResult, so returning from this
					// screen only triggers the onResume reload.
					startActivityForResult(intent, 15);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}

				break;
			case R.id.rl_wdgz: // 我的关注
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							MyMemberArtistActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.rl_wddy: // 我的订阅
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							MyDYPPActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			// 优惠券
			case R.id.rl_yhj:
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							MoneyCutActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.rl_lxkf:
				if (isLogin) {
					Intent intent = new Intent(getActivity(),
							ContactActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.tv_loginout:
				// Clears every key in the preferences behind AppUtils' editor, not just the login
				// flag. commit writes synchronously, so the cleared state is saved before
				// LoginActivity starts. Finishing the host activity takes this fragment with it.
				// When isLogin is false, a tap on logout does nothing.
				if (isLogin) {
					SharedPreferences.Editor editor = AppUtils.getSharedPreferencesEditor(getActivity());
					editor.clear();
					editor.commit();
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					intent.putExtra("tc", "tc");
					intent.putExtra("activityname", "MeFragment");
					startActivity(intent);
					getActivity().finish();
				}

			break;
			default:
			break;
		}

	}
	// 弹出拨打电话提示框
		public void notice(final String phone) {
			// 得到LayoutInflater实例
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			// 传入要创建的View资源id,不添加到父组件
			View textEntryView = inflater.inflate(R.layout.layout_dialog, null,
					false);
			// Builds a full-screen PopupWindow from layout_dialog that shows the given phone text.
			// It is anchored at the bottom of rl_bg_in inside this fragment's root, so it can only
			// be called after onCreateView has set view.
			TextView dialog_text_phone = (TextView) textEntryView
					.findViewById(R.id.dialog_text_phone);
			TextView confirm = (TextView) textEntryView.findViewById(R.id.confirm);
			TextView cancel = (TextView) textEntryView.findViewById(R.id.cancel);
	
			dialog_text_phone.setText(phone);
			// 设置PopupWindow必须要填入宽度和高度
			final PopupWindow pop = new PopupWindow(textEntryView,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, true);
	
			// 设置背景色透明度
			ColorDrawable dw = new ColorDrawable(0x90000000);
			// The popup needs a background drawable for outside touches and the back key to
			// dismiss it; this one is a translucent black.
			pop.setBackgroundDrawable(dw);
			// 设置点击PopupWindow外部和返回键取消PopupWindow
			pop.setFocusable(true);
			pop.setOutsideTouchable(true);
	
			// 设置弹出窗口的点击监听
			confirm.setOnClickListener(new View.OnClickListener() {
				// Confirm only dismisses the popup, the same as cancel.
				public void onClick(View v) {
				// 隐藏Window
					pop.dismiss();
				}
			});
			// 取消按钮
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
				}
			});
			// Window布局
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.rl_bg_in);
			// 在布局的底部显示该Window
			pop.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
	
		}
	/**
	 * Posts member_id, which is the stored "id" or an empty string when none is stored, to the
	 * member-info URL. Each call makes a new AsyncHttpClient, and a progress dialog on mContext
	 * stays up from onStart to onFinish.
	 */
	private void loadSoure() {
		RequestParams params = new RequestParams();
		params.add(
				"member_id",
				AppUtils.getStringSharedPreferences(mContext, "id",
						""));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.MEMBERINFO_URL, params,
				new AsyncHttpResponseHandler() {
					private ProgressDialog dialog;

					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(mContext);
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
						// Only HTTP 200 is parsed. The keys result.groupbackimg,
						// result.order_count and result.info.email/wechat/qq are read before
						// status is checked. If any of them is missing, a JSONException is thrown
						// and only printed, and no tip appears.
						try {
							if (statusCode == 200) {
								JSONObject jsonObject = new JSONObject(
										StringUtils.byteToString(responseBody));
								String status = jsonObject.getString("status");
								JSONObject json = jsonObject.getJSONObject("result");
								
								String groupbackimg = jsonObject.getJSONObject("result").getString("groupbackimg");
								String order_count = jsonObject.getJSONObject("result").getString("order_count");
								String email = jsonObject.getJSONObject("result").getJSONObject("info").getString("email");
								String wechat = jsonObject.getJSONObject("result").getJSONObject("info").getString("wechat");
								String qq = jsonObject.getJSONObject("result").getJSONObject("info").getString("qq");
								// Gson maps the same result.info object into a User for the
								// nickname, username, VIP flag and head image.
								User user = new Gson().fromJson(
										json.getString("info"),
										new TypeToken<User>() {
										}.getType());
								
								// Status "0" is the success path; any other status shows the
								// reply's "msg" as a tip and leaves the views unchanged.
								if (status.equals("0")) {
									
									tv_me_order_count.setText(order_count+"");
									tv_loginout.setVisibility(View.VISIBLE);
									tv_me_order_count.setVisibility(View.VISIBLE);
									tv_username.setText(user.getNickname());
									tv_number.setText(user.getUsername());
									// Only an is_vip of exactly 1 shows the badge; any other value
									// leaves its visibility as it was.
									if (user.getIs_vip() == 1) {
										iv_vip.setBackgroundResource(R.drawable.vip);
										iv_vip.setVisibility(View.VISIBLE);
									}
									// Stores email, wechat, qq, nickname and groupbackimg under
									// those key names; headUrl is stored only when a head image
									// URL is present.
									AppUtils.setStringSharedPreferences(getActivity(), "email", email);
									AppUtils.setStringSharedPreferences(getActivity(), "wechat", wechat);
									AppUtils.setStringSharedPreferences(getActivity() , "qq", qq);
									AppUtils.setStringSharedPreferences(getActivity(), "nickname", user.getNickname());
									AppUtils.setStringSharedPreferences(mContext, "groupbackimg", groupbackimg);
									// A non-empty URL goes through Universal Image Loader with
									// in-memory caching and RGB_565 bitmaps. A null or empty URL
									// makes Glide show ic_launcher instead.
									if (user.getHeadimgurl() != null
											&& user.getHeadimgurl()
													.length() > 0) {
										imageLoader.displayImage(
												user.getHeadimgurl(),
												iv_mine, options);
										AppUtils.setStringSharedPreferences(
												mContext, "headUrl",
												user.getHeadimgurl());
									} else {
										Glide.with(mContext).load(R.drawable.ic_launcher).into( iv_mine );
									}
									// A non-empty groupbackimg is downloaded as raw bytes with a
									// second client and decoded into a drawable for rl_bg. If the
									// download fails, a tip is shown.
									if (groupbackimg!=null&&groupbackimg.length()>0) {
										
										AsyncHttpClient client = new AsyncHttpClient();
										client.get(groupbackimg,
												new BinaryHttpResponseHandler() {

													@Override
													public void onSuccess(
															int statusCode,
															Header[] headers,
															byte[] binaryData) {
														Bitmap bitmap = BitmapFactory
																.decodeByteArray(binaryData,
																		0,
																		binaryData.length);
														BitmapDrawable bm = new BitmapDrawable(bitmap);
														// setBackground needs API 16, which the class-level
														// NewApi suppression also covers.
														rl_bg.setBackground(bm);
													}

													@Override
													public void onFailure(
															int statusCode,
															Header[] headers,
															byte[] binaryData,
															Throwable error) {
														UI.showTip(getActivity(),
																"没有获取图片");
													}
												});
									}
								} else {
									UI.showTip(getActivity(),
											jsonObject.getString("msg"));

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed request is only logged; the user sees no tip, and onFinish
						// still dismisses the dialog.
						Log.i("test", "请求失败！");
					}

				});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is handled, and result codes 2, 3 and 916 all trigger the same
		// reload. Any other result, such as a cancelled login, changes nothing here, though
		// onResume still runs inintDatas on return.
		if (requestCode == 1) {
			if (resultCode == 2) {
				// 重新加载个人信息
				loadSoure();
			} else if (resultCode == 3) {
				loadSoure();
			} else if (resultCode == 916) {
				loadSoure();
			}
		}
	}
}
