/*
 * Lists the logged-in member's orders with status 3 in a pull-to-refresh XListView, loading pages
 * from the order list endpoint. The host activity must implement ShowImage: the cast in
 * onViewCreated throws otherwise, and each touch on the list asks the host to show its top image.
 * Calls to loadSoure share page, isUps, list, lists and the adapter. A refresh or onResume
 * restarts at page 1 and replaces the rows, while load-more appends the next page.
 */
package com.auction.activity.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.auction.activity.R;
import com.auction.activity.adapter.OrderAllAdapter;
import com.auction.activity.entity.OrderList;
import com.auction.activity.impl.ShowImage;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表Fragment（status 为 3 的订单）
 * 
 */
public class Evaluateragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView lv_find;
	private ArrayList<OrderList> lists = new ArrayList<OrderList>();
	private OrderAllAdapter adapter;
	private ArrayList<OrderList> list;
	/**
	 * Next page to request. It starts at 1 and is advanced from each successful response in
	 * loadSoure.
	 */
	private int page = 1;
	/**
	 * Records whether the latest request was a refresh.
	 */
	private boolean isUps;
	private ShowImage showImage;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fl = inflater.inflate(R.layout.fg_find_list, null);
		return fl;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try
        {
			// Fails immediately if the host activity does not implement ShowImage, instead of
			// failing later inside the touch listener.
			showImage = (ShowImage) getActivity();

        } catch (ClassCastException e)
        {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnSpannerSelectedListener");
        }
		lv_find = (XListView) view.findViewById(R.id.lv_find);
		// Load-more stays off until a response reports a page number above zero.
		lv_find.setPullLoadEnable(false);
		lv_find.setPullRefreshEnable(true);
		lv_find.setXListViewListener(this);
		lv_find.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				showImage.showTopImage(true);
				// Returning false leaves the touch unconsumed, so the list still scrolls and
				// refreshes normally.
				return false;
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void loadSoure(final boolean isSearcher, final boolean isUP) {
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(
				getActivity(), "id", ""));
		params.put("status", "3");
		// A refresh always requests the first page.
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
						// The dialog is created here. onFinish dismisses it and stops the refresh
						// indicator on both success and failure.
						dialog = new ProgressDialog(getActivity());
						dialog.setMessage("正在加载...");
						dialog.show();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						lv_find.stopRefresh();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							String json = StringUtils
									.byteToString(responseBody);
							JSONObject obj;
							try {
								obj = new JSONObject(json);
								// A status of "0" means success; any other status shows the
								// server's msg text as a tip.
								if (obj.getString("status").equals("0")) {
									JSONObject result = obj.getJSONObject(
											"result");
									JSONArray array = result
											.getJSONArray("list");
									Gson gson = new Gson();
									list = gson.fromJson(
											array.toString(),
											new TypeToken<ArrayList<OrderList>>() {
											}.getType());
									// Example: page is 1 and the server reports page "1" with ten
									// orders. temp is not greater than page, load-more is enabled
									// because temp is above 0, and page then becomes 2 for the
									// next load-more. A reported page of "0" turns load-more off.
									int temp = Integer.valueOf(obj
											.getJSONObject("result")
											.getString("page"));
									if (temp > page) {
										page = temp;
									}
									if (temp > 0) {
										lv_find.setPullLoadEnable(true);
									} else {
										lv_find.setPullLoadEnable(false);
									}
									if (list != null && list.size() > 0) {
										page++;
									}

									// The first response creates the adapter over lists. Later
									// responses clear lists only on refresh, then append the new
									// orders.
									if (adapter == null) {
										lists.addAll(list);
										adapter = new OrderAllAdapter(
												getActivity(), lists, "3");
										lv_find.setAdapter(adapter);
									} else {
										if (isUP) {
											lists.clear();
										}
										lists.addAll(list);
										adapter.notifyDataSetChanged(lists);
									}
								} else {
									UI.showTip(getActivity(), obj.getString(
											"msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					// A failed request shows no message; onFinish still closes the dialog and
					// stops the refresh.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
					}
				});
	}

	@Override
	public void onRefresh() {
		loadSoure(false, true);
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps the current page and appends its rows.
		loadSoure(isUps, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list from page 1, so returning to this tab shows fresh data.
		loadSoure(false, true);
	}

	public void goTop() {
		// Scrolls the list back to its first row.
		lv_find.setSelection(0);
	}
}
