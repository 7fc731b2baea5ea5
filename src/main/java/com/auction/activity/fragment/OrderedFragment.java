/*
 * Shows the member's orders with status "2" in an XListView with pull-down refresh, loading pages
 * from the server and merging them into one list. The host activity must implement ShowImage: any
 * touch on the list calls showTopImage(true) on it, and goTop scrolls back to the first row.
 * onResume, onRefresh and addData all reload from page one, while onLoadMore appends. lists is the
 * single collection that OrdedAdapter shows.
 */
package com.auction.activity.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.auction.activity.R;
import com.auction.activity.adapter.OrdedAdapter;
import com.auction.activity.entity.OrderList;
import com.auction.activity.impl.ShowImage;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.XListView;
import com.auction.activity.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderedFragment extends BaseFragment implements IXListViewListener {
	

	/** Adapter */
	private OrdedAdapter adapter;
	private XListView lv_find;
	/**
	 * Accumulated rows owned by this fragment. They are passed once to OrdedAdapter and then
	 * cleared or extended in place.
	 */
	private ArrayList<OrderList> lists = new ArrayList<OrderList>();
	/**
	 * Rows parsed from the latest reply only.
	 */
	private ArrayList<OrderList> list;
	/**
	 * Next page to request. It is reset to 1 on refresh, raised to the server's page if that is
	 * larger, then advanced by one after a non-empty reply, e.g. page 1 with a reply page of "1"
	 * and 10 rows becomes 2.
	 */
	private int page = 1;
	private boolean isUps;
	private Context mContext;
	private ShowImage showImage;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the adapter can be built with a context inside the response callback.
		mContext = activity;
	}

	@Override
	/**
	 * @初始化界面
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fg_find_list, null);
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// Fails fast with a ClassCastException if the host activity does not implement
			// ShowImage.
			showImage = (ShowImage) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnSpannerSelectedListener");
		}

		lv_find = (XListView) view.findViewById(R.id.lv_find);
		lv_find.setPullLoadEnable(false);// 设置上拉加载
		lv_find.setPullRefreshEnable(true);// 设置下拉刷新
		lv_find.setXListViewListener(this);
		lv_find.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				showImage.showTopImage(true);
				// Returning false lets the list still handle the touch for scrolling and item
				// clicks.
				return false;
			}
		});
	}
	public void goTop() {
		lv_find.setSelection(0);
	}

	private void loadSoure(boolean isSearcher, final boolean isUP) {
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(getActivity(), "id",""));
		params.put("status", "2");
		if (isUP) {
			page = 1;
			isUps = true;
		} else {
			isUps = false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(ConstantData.ORDERLIST_URL, params, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The isShowing check guards dismiss, and the refresh indicator is stopped whether
				// the request succeeded or failed.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				lv_find.stopRefresh();
			}

			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if (code == 200) {// 加载成功
					String response = StringUtils.byteToString(content);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("status").equals("0")) {
							// @解析数据
							JSONArray jsonArray = jsonObject.getJSONObject("result").getJSONArray("list");
							list =  new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<OrderList>>() {
							}.getType());
							// The reply's result.page must be a numeric string for
							// Integer.valueOf.
							int temp = Integer.valueOf(jsonObject.getJSONObject("result").getString("page"));
							if (temp > page) {
								page = temp;
							}
							if(list!=null&&list.size()>0){
								page=page + 1;
							}
							// The first reply seeds lists before the adapter exists. Later
							// refreshes clear it first so page one is not duplicated, while
							// load-more appends.
							if (adapter == null) {
								// 加载数据
								lists.addAll(list);
								adapter = new OrdedAdapter(mContext,lists);
								lv_find.setAdapter(adapter);
							} else {
								if(isUP){
									lists.clear();
								}
								lists.addAll(list);
								adapter.notifyDataSetChanged(lists);
							}
							
						} else {
							// 加载出错
							UI.showTip(getActivity(),jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
	}
	/**
	 * 增加数据
	 *
	 */
	public void addData() {
		// Public entry point for the host to reload from page one, replacing the current rows.
		loadSoure(false, true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	@Override
	public void onRefresh() {
		loadSoure(false, true);
	}

	@Override
	public void onLoadMore() {
		// Passes isUps as the isSearcher argument with isUP false, so page is kept and the reply
		// is appended.
		loadSoure(isUps, false);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadSoure(false, true);
	}

	
}
