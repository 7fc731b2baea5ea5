/*
 * Builds the auction home page: a category grid, a banner pager, a flipping news strip, a
 * countdown to the next session and a product list, all inside a pull-to-refresh scroll view.
 * onViewCreated wires the views and calls loadSoure, whose reply is parsed into index and then
 * fills the flipper, the banners, the countdown, showDate and the list. index also carries the
 * range that a date picked in the dialog must fall inside; an accepted date calls loadSoureDate,
 * which reloads the list for the date shown in showDate. Load-more paging works only after a date
 * has been picked (isDate). lists is shared by both loaders and the list click handler. The host
 * activity must implement ShowImage, which is cast in onActivityCreated.
 */
package com.auction.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.auction.activity.FindDetailsActivity;
import com.auction.activity.MainActivity;
import com.auction.activity.R;
import com.auction.activity.Search2Activity;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.WorkListActivity;
import com.auction.activity.adapter.AdvAdapter;
import com.auction.activity.adapter.SaleListAdapter;
import com.auction.activity.entity.Banner;
import com.auction.activity.entity.Index;
import com.auction.activity.entity.Product;
import com.auction.activity.impl.ShowImage;
import com.auction.activity.models.SaleListModel;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.MyListView;
import com.auction.activity.view.TimeDownView;
import com.auction.activity.view.XScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预告
 */
public class ForeSaleFragment extends BaseFramgent implements
		ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,
		XScrollView.IXScrollViewListener {
	/**
	 * Inflated only once and reused when the view is recreated, so the fields found inside it
	 * survive.
	 */
	private View rootView;
	private ImageView pickDate = null;// 按钮
	private TextView showDate = null;// 显示预测日期

	/** 定义日期选择返回的标志 */
	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;

	/*************** 导航 *********************/
	// 声明GridView
	private GridView gview;
	// 存放信息
	private int[] icon = { R.drawable.nav_li01, R.drawable.nav_li02,
			R.drawable.nav_li03, R.drawable.nav_li04, R.drawable.nav_li05,
			R.drawable.nav_li06, R.drawable.nav_li07, R.drawable.nav_li08 };
	/**
	 * Kept in the same order as icon; a grid position indexes both arrays and also gives cat_id as
	 * 8 - position.
	 */
	private String[] iconName = { "书法", "国画", "油画", "紫砂", "瓷器", "篆刻", "名茶",
			"其他" };
	// 存放数据
	private List<Map<String, Object>> data_list;
	// 适配器
	private SimpleAdapter sim_adapter;

	/************** 拍卖列表 *******************/
	private MyListView listView;
	private List<SaleListModel> list;
	private SaleListAdapter adapter;
	private ProgressDialog dialog;
	private ShowImage showImage;
	Activity activity;

	/**************** 轮播图 ********************/
	private ViewPager vp_banner;
	/**
	 * 页卡内容
	 */
	private List<View> advPics;

	/************ 精品 **************/
	// 精品
	private ImageView search_info;
	private ViewFlipper myViewFlipper;

	/************ 下一场时间 *************/
	private TimeDownView tv_next_time;
	/** 当前选择的日期 */
	private Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

	/**
	 * Parsed page reply; null until the first successful loadSoure. The date button and the
	 * flipper touch listener check it before use.
	 */
	private Index index;

	/**
	 * Set by the banner touch listener: false while a finger is down or moving, true on up and on
	 * any other action.
	 */
	private boolean isContinue = true;
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Page sent by loadSoureDate. It is reset to 1 on a fresh date query and only ever raised to a
	 * larger page number from the server.
	 */
	private int page = 1;
	/**
	 * Products on screen. Both loaders fill it, and a list click uses its position to index into
	 * it.
	 */
	private ArrayList<Product> lists = new ArrayList<Product>();
	private ArrayList<Product> myList;
	/**
	 * True once a date has been set in the picker, false after a pull-to-refresh; onLoadMore pages
	 * only while it is true.
	 */
	private boolean isDate = false;
	/**
	 * Cleared each time the picker opens and set after the first onDateSet, so one opening of the
	 * dialog is handled at most once.
	 */
	private boolean isSelectDate = false;
	private XScrollView xsv_manager;
	private boolean isUps;
	private GestureDetector detector;
	private int displayedChildIndex = 0;
	private StringBuffer sb;
	private int mYear;
	private int mMonth;
	private int mDay;
	private String myWeek;
	private boolean isGoTop = false;
	private boolean mIsUserTouched;
	private int currentBannerPosition = 0;
	MainActivity.MyOntouchListener listener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fg_index, container, false);
		}
		// A view can have only one parent, so the reused rootView is detached from its old
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		xsv_manager = (XScrollView) rootView.findViewById(R.id.xsv_index);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_tab2_fragment, null);
		// Footer stays hidden until a date query reports more than one page and enables
		// pull-to-load.
		xsv_manager.mFooterView.setVisibility(View.GONE);
		xsv_manager.setView(view);
		xsv_manager.setIXScrollViewListener(this);
		// Any touch on the scroll view shows the top image. Returning false lets the scroll view
		// still scroll. This relies on showImage, which is set in onActivityCreated.
		xsv_manager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showImage.showTopImage(true);
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 获取WindowManager实例
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				getActivity().WINDOW_SERVICE);
		gview = (GridView) view.findViewById(R.id.gview);
		// 选择日期
		pickDate = (ImageView) view.findViewById(R.id.date_choice);
		showDate = (TextView) view.findViewById(R.id.sale_date_time);

		TextView tv_only = (TextView) view.findViewById(R.id.tv_only);
		TextPaint tp = tv_only.getPaint();
		tp.setFakeBoldText(true); // 仿粗体

		search_info = (ImageView) view.findViewById(R.id.search_info);
		tv_next_time = (TimeDownView) view.findViewById(R.id.tv_next_time);
		listView = (MyListView) view.findViewById(R.id.listview);
		vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
		// 查看此内容
		myViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_flipper);
		// Uses this fragment as the gesture listener; every callback below returns false, so it
		// consumes nothing.
		detector = new GestureDetector(this);
		myViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 数据尚未加载或没有资讯时不跳转
				if (index == null || index.getNews_list() == null
						|| index.getNews_list().size() == 0) {
					return detector.onTouchEvent(event);
				}
				// Wraps the displayed child into the news list's range; with three news items,
				// child 4 maps to item 1.
				displayedChildIndex = myViewFlipper.getDisplayedChild()
						% index.getNews_list().size();
				Intent intent = new Intent(getActivity(),
						FindDetailsActivity.class);
				intent.putExtra("title",
						index.getNews_list().get(displayedChildIndex)
								.getTitle());
				intent.putExtra("id",
						index.getNews_list().get(displayedChildIndex)
								.getId());
				// Request code 1016 is used for every screen opened here. onActivityResult reloads
				// the page only when the result code is 1017, whatever the request code.
				startActivityForResult(intent, 1016);
				return detector.onTouchEvent(event);
			}
		});
		// 导航
		data_list = new ArrayList<Map<String, Object>>();
		// getData must run before the adapter is built. SimpleAdapter binds the map keys image and
		// text to R.id.image and R.id.text.
		getData();
		String[] from = { "image", "text" };
		int[] to = { R.id.image, R.id.text };
		sim_adapter = new SimpleAdapter(view.getContext(), data_list,
				R.layout.item, from, to);
		gview.setAdapter(sim_adapter);
		// 导航事件绑定
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						WorkListActivity.class);
				// Reverses the grid order into category ids: position 0 (书法) gives "8" and
				// position 7 (其他) gives "1".
				String cat_id = Integer.toString(8 - position);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("title", iconName[position]);
				startActivityForResult(intent, 1016);

			}
		});
		// ***************** 搜索 **************//
		search_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), Search2Activity.class);
				startActivityForResult(intent, 1016);
			}
		});
		// Starts the asynchronous page load. The views it fills are already bound above, so the
		// reply can update them.
		loadSoure();
		// 添加事件监听
		addListener();

		// ***************** 列表 **************//
		initData();
		myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_right_in));
		myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_right_out));
		// Auto-flips the news children with slide-in and slide-out animations; the children are
		// added later by addFlipperView.
		myViewFlipper.startFlipping();
		myViewFlipper.setAutoStart(true); // 设置自动播放
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The host activity must implement ShowImage. showImage is used by the scroll touch listener
		// and by both loaders to show or hide the top image.
		activity = getActivity();
		try {
			showImage = (ShowImage) activity;

		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSpannerSelectedListener");
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化viewpager
	 */
	private void inintViewpager() {
		// Expects index to be loaded and its banner list to be non-null; each banner becomes one
		// full-size, center-cropped image page.
		ArrayList<Banner> banners = index.getBanner_list();
		advPics = new ArrayList<View>();
		if (banners.size() > 0) {
			for (int i = 0; i < banners.size(); i++) {
				ImageView iv = new ImageView(getActivity());
				// 动态设置布局参数
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				iv.setLayoutParams(params);
				// 设置ImageView的填充模式
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// 加载网络资源
				ImageLoader.getInstance().displayImage(
						banners.get(i).getThumb(), iv);
				advPics.add(iv);
			}
		}
		// A new adapter replaces the previous pages on every page load.
		vp_banner.setAdapter(new AdvAdapter(advPics));
		vp_banner.setOnPageChangeListener(this);
		// With no banners, mIsUserTouched is set to true.
		if (advPics.size() == 0) {
			mIsUserTouched = true;
		}
		// Returns false so the pager still handles the swipe; this listener only tracks whether a
		// touch is in progress.
		vp_banner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});

	}

	/**
	 * 定义时间选择事件监听类
	 */
	private void addListener() {
		// Stores the picked date and formats it. It accepts the date only if it lies inside the
		// page's allowed range, then reloads the list for that date.
		final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				dateAndTime.set(Calendar.YEAR, year);
				dateAndTime.set(Calendar.MONTH, monthOfYear);
				dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				String month = "." + String.valueOf(monthOfYear + 1);
				String day = "." + String.valueOf(dayOfMonth);
				// monthOfYear is zero-based, so values below 9 are months 1 to 9 and need a
				// leading zero. For example, monthOfYear 2 gives ".03" and dayOfMonth 5 gives
				// ".05".
				if (monthOfYear < 9) {
					month = ".0" + String.valueOf(monthOfYear + 1);
				}
				if (dayOfMonth < 10) {
					day = ".0" + String.valueOf(dayOfMonth);
				}
				// 获取页面开始结束时间规定时间
				String beginTime = index.getSearch_time().getBegin_time();
				String endTime = index.getSearch_time().getEnd_time();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					long sBeginTime = sdf.parse(beginTime).getTime();
					long sEndTime = sdf.parse(endTime).getTime();
					// substring(1) drops the leading dot from each padded part, rebuilding a
					// yyyy-MM-dd string.
					long sTime = sdf.parse(
							year + "-" + month.substring(1) + "-"
									+ day.substring(1)).getTime();
					if (!isSelectDate) {// 当isSelectDate为false是为选择时
						if (sBeginTime <= sTime && sTime <= sEndTime) {
							// showDate becomes "year.MM.dd week". loadSoureDate later keeps the
							// part before the space and turns the dots into dashes.
							showDate.setText(year
									+ month
									+ day
									+ " "
									+ AppUtils.getWeek(year, monthOfYear,
											dayOfMonth));
							// Fresh query: page resets to 1 and the reply replaces the list.
							loadSoureDate(false, true);
						} else {
							UI.showTip(getActivity(), "请选择日期为 " + beginTime + "到"
									+ endTime);
						}
						// Set whether the date was accepted or refused, so a further onDateSet in
						// the same dialog is ignored.
						isSelectDate = true;
					}

				} catch (ParseException e) {
					// On a parse failure showDate is left as it was.
					e.printStackTrace();
				}
				// Set on every callback, even for a refused date, so load-more then pages using
				// the date still shown.
				isDate = true;
			}
		};

		pickDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No date until the page has loaded: the range to pick from comes with it.
				if (index == null) {
					return;
				}
				isSelectDate = false;
				// Opens on the last picked date held in dateAndTime, which starts as today in the
				// China locale.
				new DatePickerDialog(getActivity(), dateSetListener,
						dateAndTime.get(Calendar.YEAR), dateAndTime
								.get(Calendar.MONTH), dateAndTime
								.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// -----------------列表点击监听---------------//
		listView.setOnItemClickListener(new MyListView.MyOnItemClickListener() {

			@Override
			public void onItemClick(ViewGroup parent, View view, int position,
					Object adapter) {
				// The position indexes lists, and auction_status must be numeric text for
				// parseInt. Statuses 1 to 4 each open a detail screen; 3 and 4 open the same
				// screen, and 4 also passes statues "4". Any other status does nothing.
				String statues = lists.get(position).getAuction_status();
				String ids = lists.get(position).getId();
				int status = Integer.parseInt(statues);
				Intent intent = null;
				switch (status) {
				case 1:
					intent = new Intent(getActivity(),
							ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					startActivityForResult(intent, 1016);
					break;
				case 2:
					intent = new Intent(getActivity(),
							ShuFaWoMoneyActivity.class);
					intent.putExtra("cat_id", ids);
					startActivityForResult(intent, 1016);
					break;
				case 3:
					intent = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent.putExtra("cat_id", ids);
					startActivityForResult(intent, 1016);
					break;
				case 4:
					intent = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent.putExtra("cat_id", ids);
					intent.putExtra("statues", "4");
					startActivityForResult(intent, 1016);
					break;
				default:
					break;
				}

			}
		});
	}

	/**
	 * Reports whether there is anything to scroll back to, so true only while lists has products.
	 */
	public boolean isGoTop() {
		if (lists.size() > 0) {
			isGoTop = true;
		} else {
			isGoTop = false;
		}
		return isGoTop;
	}

	/**
	 * Jumps to the top, then also issues zero-distance and to-origin smooth scrolls.
	 */
	public void goTop() {
		xsv_manager.scrollTo(0, 0);
		xsv_manager.smoothScrollBy(0, 0);
		xsv_manager.smoothScrollTo(0, 0);
	}

	/**
	 * 列表数据
	 * 
	 * @param isSearcher
	 * 
	 * @param isUP
	 */
	protected void loadSoureDate(boolean isSearcher, final boolean isUP) {
		// Posts member id, date and page. The reply either replaces lists (isUP) or is appended to
		// it.
		String url = ConstantData.HOMEPRODUCTLIST_URL;
		RequestParams params = new RequestParams();
		params.put("member_id",
				AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		// Builds the date from showDate's text: with "Y.03.05 week" the part before the first
		// space becomes "Y-03-05".
		params.put("time", showDate.getText().toString().split(" ")[0]
				.replace(".", "-"));
		// page is not advanced here; it changes only when the reply reports a larger page.
		if (isUP) {
			page = 1;
			isUps = true;
		} else {
			isUps = false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			// Each request owns its own dialog, shown on start and dismissed on finish.
			ProgressDialog dlog = null;

			@Override
			public void onStart() {
				super.onStart();
				dlog = new ProgressDialog(getActivity());
				dlog.setMessage("正在加载...");
				dlog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dlog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (statusCode == 200) {
					String resString = StringUtils.byteToString(responseBody);
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(resString);
						// result is read before status is checked, so a reply without it throws
						// JSONException, is caught and shows nothing.
						JSONObject values = jsonObject.getJSONObject("result");
						if (jsonObject.getString("status").equals("0")) {
							myList = new Gson().fromJson(
									values.getString("list").toString(),
									new TypeToken<ArrayList<Product>>() {
									}.getType());
							int temp = 1;
							String times = "";
							// A missing page or a page of 0 counts as 1.
							if (!values.isNull("page")) {
								temp = Integer.valueOf(values
										.getString("page"));
								if (temp == 0) {
									temp = 1;
								}
							}
							if (!values.isNull("time")) {
								times = values.getString("time");
							}

							// For example, requesting page 1 with a reply page of 2 sets page to 2
							// and enables pull-to-load. The next load-more then requests page 2.
							if (temp > page) {
								page = temp;
							}
							// 判断是否可上拉刷新
							if (page > 1) {
								xsv_manager.setPullLoadEnable(true);
							} else {
								xsv_manager.setPullLoadEnable(false);
							}
							// isUP true replaces the list with the reply; false appends the reply
							// after the products already shown.
							if (isUP) {
								lists.clear();
								lists.addAll(myList);
							} else {
								lists.addAll(myList);
							}

							if (lists.size() <= 0) {
								showImage.showTopImage(false);
							}
							// A new adapter is built on every reply, using this request's time
							// string and the date-list flags.
							adapter = new SaleListAdapter(false, 2,
									getActivity(), lists, times, false);
							listView.setAdapter(adapter);
						} else {
							UI.showTip(getActivity(),
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Stops the load-more footer and shows a failure tip; the list is left unchanged.
				xsv_manager.stopLoadMore();
				UI.showTip(getActivity(), "访问失败");
			}

		});
	}

	/**
	 * 加载数据
	 */
	private void loadSoure() {
		// Loads the whole page for the member. The reply replaces index and refreshes every
		// section that depends on it.
		String url = ConstantData.GYL;

		RequestParams params = new RequestParams();
		params.put("member_id",
				AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		MyAsyncHttpClient.post(getActivity(), url, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Shares the dialog field, so overlapping page loads replace each other's
						// reference.
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage("正在加载...");
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismiss();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onSuccess(int code, Header[] header,
							byte[] content) {
						if (code == 200) {
							// The pull-to-refresh header is stopped here and on a failure.
							xsv_manager.stopRefresh();
							try {
								String result = StringUtils
										.byteToString(content);
								JSONObject jsonObject = new JSONObject(result);
								index = new Gson().fromJson(
										jsonObject.getString("result"),
										Index.class);
								// now_time becomes the date that a later loadSoureDate sends.
								showDate.setText(index.getNow_time());
								// A null result leaves the countdown untouched; the countdown is
								// started only if it is not already running.
								long[] times = StringUtils.getNextTimes(
										index.getNext_begin_time(),
										index.getTime());
								if (times != null) {
									tv_next_time.setTimes(times);
									if (!tv_next_time.isRun()) {
										tv_next_time.run();
									}
								}
								ArrayList<Product> listes = index.getList();
								ArrayList<Product> saleList = new ArrayList<Product>();
								if (listes != null) {
									for (int i = 0; i < listes.size(); i++) {
										if (listes.get(i) != null) {
											saleList.add(listes.get(i));
										}
									}
								}
								sb = new StringBuffer();
								if (index.getNews_list() != null) {
									for (int i = 0; i < index.getNews_list()
											.size(); i++) {
										sb.append(
												index.getNews_list()
														.get(i).getTitle())
												.append(",");
									}
								}
								// index must be assigned before these calls, because both read
								// from it.
								addFlipperView();
								inintViewpager();
								// Replaced with the reply's products; a null list leaves it empty.
								lists.clear();
								if (index.getList() != null) {
									lists.addAll(index.getList());
								}

								// An empty page hides the top image.
								if (lists.size() <= 0) {
									showImage.showTopImage(false);
								}
								if (lists != null) {
									// Page adapter flags differ from the date query's, and it uses
									// the page's time string.
									adapter = new SaleListAdapter(true, 2,
											getActivity(), lists,
											index.getTime(), true);
									listView.setAdapter(adapter);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							UI.showTip(getActivity(), "访问失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Stops the refresh header on failure, as the success path also does.
						xsv_manager.stopRefresh();
						UI.showTip(getActivity(), "访问失败");
					}
				});
	}

	// 导航数据
	public List<Map<String, Object>> getData() {

		// Pairs icon[i] with iconName[i], so both arrays must have the same length. It appends to
		// data_list, which onViewCreated creates fresh just before the call.
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			map.put("text", iconName[i]);
			data_list.add(map);
		}

		return data_list;
	}

	// 列表示例数据
	private void initData() {

		// Fills list with four identical placeholder models.
		list = new ArrayList<SaleListModel>();
		list.add(new SaleListModel(R.drawable.s3, "天地玄黄--精品翡翠雕件竞拍",
				"2121人围观", "距结束0天11时44分30秒", "2121人出价"));
		list.add(new SaleListModel(R.drawable.s3, "天地玄黄--精品翡翠雕件竞拍",
				"2121人围观", "距结束0天11时44分30秒", "2121人出价"));
		list.add(new SaleListModel(R.drawable.s3, "天地玄黄--精品翡翠雕件竞拍",
				"2121人围观", "距结束0天11时44分30秒", "2121人出价"));
		list.add(new SaleListModel(R.drawable.s3, "天地玄黄--精品翡翠雕件竞拍",
				"2121人围观", "距结束0天11时44分30秒", "2121人出价"));
	}

	/**
	 * 精品中的内容切换
	 */
	private void addFlipperView() {
		// Old children are removed so repeated loads do not stack duplicate news views. A reply
		// without news leaves the flipper empty.
		myViewFlipper.removeAllViews();
		// The null check is repeated on every pass. Each news item becomes one child, with its id
		// stored as the title's tag.
		for (int k = 0; index.getNews_list() != null && k < index.getNews_list().size(); k++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.myviewflipper, null);
			TextView title = (TextView) view.findViewById(R.id.view_title);
			title.setText(index.getNews_list().get(k).getTitle());
			title.setTag(index.getNews_list().get(k).getId());
			myViewFlipper.addView(view);
		}

	}

	/**
	 * Returning false from onDown means the detector claims no gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any screen that returns result code 1017 triggers a full page reload.
		if (resultCode == 1017) {
			loadSoure();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Swipes that move more than 250 px vertically are ignored. Horizontal swipes over 120
			// px and 200 px/s are told apart as left or right, yet every path returns false and
			// any exception is swallowed.
			if (Math.abs(e1.getY() - e2.getY()) > 250) {
				return false;
			}
			if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
				// 向左滑动时
				return false;
			} else if (e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) {
				// 向右滑动时
				return false;
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Records the flipper's current child without wrapping it into the news range.
		displayedChildIndex = myViewFlipper.getDisplayedChild();
		return false;
	}

	@Override
	public void onRefresh() {
		// Clears the list and reloads the whole page. Clearing isDate stops load-more until a date
		// is picked again.
		lists.clear();
		loadSoure();
		isDate = false;
	}

	@Override
	public void onLoadMore() {

		// Paging applies only to date queries; otherwise the footer is simply stopped.
		if (isDate) {
			loadSoureDate(false, false);
		} else {
			xsv_manager.stopLoadMore();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the banner page the user is on.
		currentBannerPosition = position;
	}

}
