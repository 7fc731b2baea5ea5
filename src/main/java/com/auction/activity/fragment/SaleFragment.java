/*
 * Auction home screen: a category grid, a scrolling news flipper, a banner pager, a countdown to
 * the next sale and a product list inside a pull-to-refresh scroll view. onViewCreated wires the
 * views and calls loadSoure, which posts to the home URL and fills the shared index, then builds
 * the flipper, banners, countdown and list from it. Picking a date posts to the product-list URL
 * through loadSoureDate, and later load-more calls reuse that date while isDate stays set. The
 * host activity must implement ShowImage, which onActivityCreated checks, and the fragment tells
 * it whether the top image should show.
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
import com.auction.activity.entity.News;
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
 * Listens for gestures (fed from the news flipper), for refresh and load-more from the scroll
 * view, and for banner page changes.
 */
public class SaleFragment extends BaseFramgent implements
		GestureDetector.OnGestureListener,
		XScrollView.IXScrollViewListener,
		ViewPager.OnPageChangeListener {
	Activity activity;
	private TimeDownView tv_next_time;
	private View rootView;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	// 图标
	private int[] icon = { R.drawable.nav_li01, R.drawable.nav_li02,
			R.drawable.nav_li03, R.drawable.nav_li04, R.drawable.nav_li05,
			R.drawable.nav_li06, R.drawable.nav_li07, R.drawable.nav_li08 };
	// 图标下的文字
	private String[] iconName = { "书法", "国画", "油画", "紫砂", "瓷器", "篆刻", "名茶",
			"其他" };
	private TextView showDate = null;
	private ImageView pickDate = null;
	private ImageView search_info;
	private int mYear;
	private int mMonth;
	private int mDay;
	private ViewPager vp_banner;

	private boolean mIsUserTouched;
	private List<View> advPics;
	private Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	private boolean isContinue = true;
	private AtomicInteger what = new AtomicInteger(0);
	private ViewFlipper myViewFlipper;
	private ArrayList<Product> myList;
	private String myWeek;
	private XScrollView xsv_manager;
	/**
	 * Page number sent with date-filtered requests; a fresh date search resets it to 1 and the
	 * server reply may raise it.
	 */
	private int page = 1;
	private SaleListAdapter adapter;
	private MyListView listView;
	/**
	 * Products shown in the list, shared by both loaders and by the item click handler, which
	 * indexes it by list position.
	 */
	private ArrayList<Product> lists = new ArrayList<Product>();
	private ProgressDialog dialog;
	private GestureDetector detector;
	/**
	 * Set once a date has been picked and cleared by pull-to-refresh; load-more only fetches while
	 * it is true.
	 */
	private boolean isDate = false;
	/**
	 * Reset each time the picker opens so that only the first onDateSet from that dialog is acted
	 * on.
	 */
	private boolean isSelectDate = false;
	/**
	 * Parsed home reply; stays null until loadSoure succeeds, and the flipper touch and date
	 * picker check it before use.
	 */
	private Index index;
	private StringBuffer sb;
	private ShowImage showImage;
	/** 显示日期对话框 */
	private static final int SHOW_DATAPICK = 0;
	/** 设置日期对话框 */
	private static final int DATE_DIALOG_ID = 1;
	private int displayedChildIndex = 0;
	private boolean isGoTop = false;
	private boolean isUps;
	private List<SaleListModel> list;
	MainActivity.MyOntouchListener listener;

	/**
	 * Retaining the instance keeps fields such as rootView and index across host recreation.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	/**
	 * Inflates the layout only once; later calls reuse the cached rootView and put a fresh content
	 * view into the scroll view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fg_index, container, false);
		}
		// A retained view may still be attached to its old container, and adding a view that has a
		// parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		xsv_manager = (XScrollView) rootView.findViewById(R.id.xsv_index);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_tab1_fragment, null);
		// Load-more footer starts hidden; the date loader enables pull-load only when more than
		// one page exists.
		xsv_manager.mFooterView.setVisibility(View.GONE);
		xsv_manager.setView(contentView);
		xsv_manager.setIXScrollViewListener(this);
		xsv_manager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Any touch on the scroll area asks the host to show its top image; returning
				// false leaves scrolling to the scroll view. showImage is set in onActivityCreated.
				showImage.showTopImage(true);
				return false;
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gview = (GridView) view.findViewById(R.id.gview);
		pickDate = ((ImageView) view.findViewById(R.id.date_choice));
		showDate = ((TextView) view.findViewById(R.id.sale_date_time));
		TextView tv_only = (TextView) view.findViewById(R.id.tv_only);
		TextPaint tp = tv_only.getPaint();
		tp.setFakeBoldText(true);
		search_info = (ImageView) view.findViewById(R.id.search_info);
		tv_next_time = (TimeDownView) view.findViewById(R.id.tv_next_time);
		listView = (MyListView) view.findViewById(R.id.listview);
		vp_banner = (ViewPager) view.findViewById(R.id.vp_banner);
		myViewFlipper = (ViewFlipper) view.findViewById(R.id.vf_flipper);
		// Receives the flipper's touch events through the OnGestureListener methods below.
		detector = new GestureDetector(this);
		myViewFlipper.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 数据尚未加载或没有资讯时不跳转
				if (index == null || index.getNews_list() == null
						|| index.getNews_list().size() == 0) {
					return detector.onTouchEvent(event);
				}
				// Maps the shown child to a news item by modulo over the news count, e.g. child 5
				// with 3 news items opens item 2.
				displayedChildIndex = myViewFlipper.getDisplayedChild()
						% index.getNews_list().size();
				Intent intent = new Intent(getActivity(), FindDetailsActivity.class);
				intent.putExtra("title", index.getNews_list()
						.get(displayedChildIndex).getTitle());
				intent.putExtra("id", index.getNews_list()
						.get(displayedChildIndex).getId());
				startActivityForResult(intent, 1016);
				return detector.onTouchEvent(event);
			}
		});
		// Grid data is rebuilt here because getData appends to data_list rather than replacing it.
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		String[] from = { "image", "text" };
		int[] to = { R.id.image, R.id.text };
		sim_adapter = new SimpleAdapter(view.getContext(), data_list,
				R.layout.item, from, to);
		gview.setAdapter(sim_adapter);
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(getActivity(), WorkListActivity.class);
				// Category ids run in reverse of grid order: position 0 sends "8" and position 7
				// sends "1".
				String cat_id = Integer.toString(8 - position);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("title", iconName[position]);
				startActivityForResult(intent, 1016);
			}
		});

		search_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), Search2Activity.class);
				startActivityForResult(intent, 1016);
			}
		});
		// Starts the home request; the flipper, banners and list stay empty until its reply
		// arrives.
		loadSoure();
		addListener();
		myViewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_right_in));
		myViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.slide_right_out));
		myViewFlipper.startFlipping();
		myViewFlipper.setAutoStart(true);
	}

	/**
	 * Reports whether a jump-to-top makes sense, that is whether the list holds any products.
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
	 * Scrolls the outer scroll view back to the origin.
	 */
	public void goTop() {
		xsv_manager.scrollTo(0, 0);
		xsv_manager.smoothScrollBy(0, 0);
		xsv_manager.smoothScrollTo(0, 0);
	}

	/**
	 * Fails with a ClassCastException when the host does not implement ShowImage, so showImage is
	 * usable in every later touch and load callback.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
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
	 * 初始化 ViewPager
	 */
	private void inintViewpager() {
		// Builds one full-size, center-cropped ImageView per banner; ImageLoader fills each image
		// asynchronously from its thumb address.
		ArrayList<Banner> banners = index.getBanner_list();
		advPics = new ArrayList<View>();
		if (banners.size() > 0) {
			for (int i = 0; i < banners.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView
						.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(
						banners.get(i).getThumb(), imageView);

				advPics.add(imageView);
			}
		}
		vp_banner.setAdapter(new AdvAdapter(advPics));
		vp_banner.setOnPageChangeListener(this);
		// With no banners mIsUserTouched is set to true.
		if (advPics.size() == 0) {
			mIsUserTouched = true;
		}
		// isContinue is false while a finger is down or moving on the banner and true otherwise;
		// returning false leaves paging to the ViewPager.
		vp_banner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE: {
					isContinue = false;
					break;
				}
				case MotionEvent.ACTION_UP: {
					isContinue = true;
					break;
				}
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Hooks up the date button and the product list clicks; the grid, search and flipper listeners
	 * are set in onViewCreated.
	 */
	private void addListener() {

		pickDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// No date until the home load has completed: the range to pick from comes with it.
				if (index == null) {
					return;
				}
				isSelectDate = false;
				/**
				 * dateAndTime.get(Calendar.MONTH) 返回的是0-11
				 */
				new DatePickerDialog(getActivity(), dateSetListener,
						dateAndTime.get(Calendar.YEAR),
						dateAndTime.get(Calendar.MONTH),
						dateAndTime.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		listView.setOnItemClickListener(new MyListView.MyOnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, int position,
					Object itemObject) {
				// Picks the detail screen from the product's auction status; all of them pass the
				// product id as "cat_id" and request code 1016.
				String statues = lists.get(position).getAuction_status();
				String ids = lists.get(position).getId();
				int status = Integer.parseInt(statues);
				switch (status) {
				// 1预展2竞拍3成交
				case 1: {
					Intent intent = new Intent(getActivity(),
							ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					startActivityForResult(intent, 1016);
					break;
				}
				case 2: {
					Intent intent = new Intent(getActivity(),
							ShuFaWoMoneyActivity.class);
					intent.putExtra("cat_id", ids);
					startActivityForResult(intent, 1016);
					break;
				}
				case 3: {
					Intent intent = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent.putExtra("cat_id", ids);
					startActivityForResult(intent, 1016);
					break;
				}
				// Status 4 opens the same screen as status 3 but adds "statues" = "4".
				case 4: {
					Intent intent = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent.putExtra("cat_id", ids);
					intent.putExtra("statues", "4");
					startActivityForResult(intent, 1016);

					break;
				}
				// Any other status is ignored and nothing opens.
				default:
					break;
				}
			}
		});
	}

	// 选完日期后，实现异步加载搜索条件下的数据
	protected void loadSoureDate(final boolean isSearcher, boolean isUP) {
		// Posts the product list for the date shown in showDate, either as a fresh first page
		// (isUP) or as another page appended to lists.
		String url = ConstantData.HOMEPRODUCTLIST_URL;
		RequestParams params = new RequestParams();
		params.put("member_id",
				AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		// Sends the part of the date text before the first space with dots turned into dashes;
		// after a pick the text is like yyyy.MM.dd plus a weekday, giving yyyy-MM-dd.
		params.put("time",
				showDate.getText().toString().split(" ")[0].replace(".", "-"));
		// isUP restarts paging at page 1; otherwise the current page is sent unchanged.
		if (isUP) {
			page = 1;
			isUps = true;
		} else {
			isUps = false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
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

			// 异步获取http返回值
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only a 200 reply is parsed; any other code is dropped without a tip here.
				if (arg0 == 200) {
					String resString = StringUtils.byteToString(arg2);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resString);
						JSONObject values = jsonObject
								.getJSONObject("result");
						 if (jsonObject.getString("status").equals("0")) {
						myList = new Gson().fromJson(values.getString("list")
								.toString(),
								new TypeToken<ArrayList<Product>>() {
								}.getType());
						// Page from the reply defaults to 1 when absent, and a reply of 0 counts
						// as 1.
						int temp = 1;
						String times = "";
						if(!values.isNull("page")){
							temp = Integer.valueOf(values
									.getString("page"));
							if (temp == 0) {
								temp = 1;
							}
						}
						if (!values
								.isNull("time")) {
							times = values
									.getString("time");
						}
						// page only grows: sent 1 and reply 3 makes it 3, while a reply of 1 after
						// 3 keeps 3.
						if (temp > page) {
							page =temp;
						}
						// Pull-to-load is offered only when the known page is above 1.
						if (page > 1) {
							xsv_manager.setPullLoadEnable(true);
						} else {
							xsv_manager.setPullLoadEnable(false);
						}
						// A fresh search replaces lists; load-more appends to what is already
						// shown.
						if(isUP){
						lists.clear();
						lists.addAll(myList);
				} else {
					lists.addAll(myList);
			}
			// An empty result asks the host to hide its top image.
			if (lists.size() > 0) {
			} else {
				showImage.showTopImage(false);
			}
			// A new adapter is built on each reply, here with the first flag false and the reply's
			// time.
			adapter = new SaleListAdapter(false, 1,
					getActivity(), lists,
					times, false);
			listView.setAdapter(adapter);
						 }else{
								UI.showTip(getActivity(),
										jsonObject.getString("msg"));
							}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// 异步获取http请求失败
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request ends the load-more spinner so the footer can be pulled again.
				xsv_manager.stopLoadMore();
				UI.showTip(getActivity(), "访问失败");
			}
		});
	}

	/**
	 * Loads the home screen data and rebuilds every data-driven part of it; used at start, on
	 * pull-to-refresh and when a launched screen returns 1017.
	 */
	private void loadSoure() {
		String url = ConstantData.HOME_URL;
		RequestParams params = new RequestParams();
		params.put("member_id",
				AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		MyAsyncHttpClient.post(getActivity(), url, params,
				new AsyncHttpResponseHandler() {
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
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					// 异步获取http返回值
					@Override
					public void onSuccess(int code, Header[] header,
							byte[] content) {
						if (code == 200) {
							// Ends the pull-to-refresh state as soon as a 200 reply arrives,
							// before parsing.
							xsv_manager.stopRefresh();
							try {
								String result = StringUtils
										.byteToString(content);
								JSONObject jsonObject = new JSONObject(result);
								// The whole "result" object becomes index, which later touch and
								// date handlers read.
								index = new Gson()
										.fromJson(
												jsonObject.getString("result"),
												Index.class);
								// 显示系统当前日期
								showDate.setText(index.getNow_time());

								// 下次拍卖开始时间
								 String date = index.getTime();
								System.out.println("------date-------"+date);
								// The countdown gets values only when getNextTimes returns
								// non-null, and is started only if it is not already running.
								long[] times = StringUtils.getNextTimes(
										index.getNext_begin_time(),
										date);
								if (times != null) {
									tv_next_time.setTimes(times);
									if(!tv_next_time.isRun()){
										tv_next_time.run();
									}
								}
								ArrayList<Product> listes = index.getList();
								ArrayList<Product> saleList = new ArrayList<Product>();
								if(listes!=null){
									for (int i = 0; i < listes.size(); i++) {
										if(listes.get(i)!=null){
											saleList.add(listes.get(i));
										}
									}
								}
								// Collects the news titles, each followed by a comma.
								sb = new StringBuffer();
								if (index.getNews_list() != null) {
									for (int i = 0; i < index.getNews_list()
											.size(); i++) {
										sb.append(index.getNews_list().get(i)
												.getTitle()).append(",");
									}
								}
								// Flipper and banners must be built after index is set, since both
								// read from it.
								addFlipperView();
								inintViewpager();
								// Home data replaces the product list completely; a null list
								// leaves it empty.
								lists.clear();
								if (index.getList() != null) {
									lists.addAll(index.getList());
								}
								if(lists.size()>0){
								}else{
									showImage.showTopImage(false);
								}
								// Unlike the date loader, this adapter is built with the first
								// flag true and index's time.
								if (lists != null) {
									adapter = new SaleListAdapter(true, 1,
											getActivity(), lists, index.getTime(),false);
									listView.setAdapter(adapter);
								}
								// Clears the last date-filtered page so it is not held after the
								// home reload.
								myList = null;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A non-200 reply shows a failure tip but leaves the refresh state
							// already stopped above.
							UI.showTip(getActivity(), "访问失败");
						}
					}

					// 异步获取http请求失败
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// Network failure also ends the refresh so the user can pull again.
						xsv_manager.stopRefresh();
						UI.showTip(getActivity(), "访问失败");
					}
				});
	}

	private void addFlipperView() {
		myViewFlipper.removeAllViews();
		// Children are added in news-list order with the news id as tag; the flipper's touch
		// listener relies on this order. A reply without news leaves the flipper empty.
		for (int i = 0; index.getNews_list() != null && i < index.getNews_list().size(); i++) {
			View view1 = LayoutInflater.from(getActivity()).inflate(
					R.layout.myviewflipper, null);
			TextView view_title = (TextView) view1
					.findViewById(R.id.view_title);
			view_title.setText(index.getNews_list().get(i).getTitle());
			view_title.setTag(index.getNews_list().get(i).getId());
			myViewFlipper.addView(view1);
		}
	}

	/**
	 * Appends one map per icon, pairing the drawable id under "image" with its label under "text",
	 * the keys the grid's SimpleAdapter reads.
	 */
	public List<Map<String, Object>> getData() {
		// cion和iconName的长度是相同的，这里任选其一都可以
		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);// 添加图像资源的ID
			map.put("text", iconName[i]);// 按序号做ItemText
			data_list.add(map);
		}
		return data_list;
	}

	// 实现接口的方法：
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * Records which flipper child was shown when tapped; returns false so the tap is not consumed.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		displayedChildIndex = myViewFlipper.getDisplayedChild();
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Horizontal swipes count only with at most 250 px of vertical drift, more than 120 px of
	 * travel and more than 200 px/s; both swipe branches take no action and false is returned in
	 * every case.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			if (Math.abs(e1.getY() - e2.getY()) > 250) // 限制手指在左右滑动的时候上下偏移超过一定像素时，则该动作无效。
			{
				return false;
			}

			if ((e1.getX() - e2.getX()) > 120 && Math.abs(velocityX) > 200) {
				// 手指从右往左滑动
			} else if ((e2.getX() - e1.getX()) > 120 && Math.abs(velocityX) > 200) {
				// 手指从左往右滑动
			}
		} catch (Exception e) {
			// nothing
		}
		return false;
	}

	/**
	 * Pull-to-refresh drops the current products, reloads the home data and ends date mode, so
	 * load-more stops fetching.
	 */
	@Override
	public void onRefresh() {
		lists.clear();
		loadSoure();
		isDate = false;

	}

	/**
	 * Screens are launched with request code 1016; any of them returning result code 1017 triggers
	 * a full home reload.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==1017){
			loadSoure();
		}
	}
	/**
	 * Load-more applies only after a date pick; it appends the next request using the stored page.
	 */
	@Override
	public void onLoadMore() {
		if (isDate) {
			loadSoureDate(false, false);
		}

	}

	/**
	 * Stores the picked date so the picker reopens on it, then loads that day's products if it
	 * lies within index's search range.
	 */
	final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// Builds zero-padded parts: monthOfYear 2 gives ".03", monthOfYear 10 gives ".11", day
			// 5 gives ".05".
			String month = "." + (monthOfYear + 1);
			String day = "." + dayOfMonth;
			if (monthOfYear < 9) {
				month = ".0" + (monthOfYear + 1);
			}
			if (dayOfMonth < 10) {
				day = ".0" + dayOfMonth;
			}
			// index is there: the picker opens only once the home load has completed. Bounds and the
			// picked date are all parsed as yyyy-MM-dd, and the range check is inclusive at both ends.
			String beginTime = index.getSearch_time().getBegin_time();
			String endTime = index.getSearch_time().getEnd_time();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				long lbengin = sdf.parse(beginTime).getTime();
				long lEnd = sdf.parse(endTime).getTime();
				// substring(1) strips the leading dot, so the parsed text matches the yyyy-MM-dd
				// bounds.
				long lThis = sdf.parse(
						year + "-" + month.substring(1) + "-"
								+ day.substring(1)).getTime();
				// A date out of range shows the allowed span in a tip and loads nothing, yet still
				// uses up this dialog's one handled pick.
				if (!isSelectDate) {
					if (lbengin <= lThis && lThis <= lEnd) {
						showDate.setText(year + month + day + " "
								+ AppUtils.getWeek(year, monthOfYear, dayOfMonth));
						loadSoureDate(false, true);
					} else {
						UI.showTip(getActivity(), "请选择日期为 " + beginTime + "到"
								+ endTime);
					}
					isSelectDate=true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Date mode starts on any pick, even one out of range or one whose parse failed.
			isDate = true;
		}
	};

	// implements ViewPager.OnPageChangeListener
	private int currentBannerPosition = 0;

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the selected banner index in currentBannerPosition.
	 */
	@Override
	public void onPageSelected(int position) {
		currentBannerPosition = position;
	}

}
