/*
 * Lists the current member's orders in a pull-to-refresh XListView, fetched page by page from
 * ORDERLIST_URL. Refresh, addData and each onResume reload page 1 and replace the rows, while
 * load-more appends the next page. All requests share the page counter and the lists buffer that
 * the adapter displays, and the host activity must implement ShowImage.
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

public class AllOrderFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView lv_find;
	private ArrayList<OrderList> list;
	/**
	 * The adapter is built on this list, so later pages are added to it and refreshes clear it in
	 * place.
	 */
	private ArrayList<OrderList> lists = new ArrayList<OrderList>();
	/**
	 * Next page to request; reset to 1 on refresh and advanced after each non-empty response.
	 */
	private int page = 1;
	private OrderAllAdapter adapter;
	private ProgressDialog dialog;
	private boolean isUps;
	private ShowImage showImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fg_find_list, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// The host activity is cast once here, so any activity that does not implement
			// ShowImage fails at view creation.
			showImage = (ShowImage)getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement OnSpannerSelectedListener");
		}

		lv_find = (XListView) view.findViewById(R.id.lv_find);
		lv_find.setPullLoadEnable(false);
		lv_find.setPullRefreshEnable(true);
		lv_find.setXListViewListener(this);
		lv_find.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				showImage.showTopImage(true);
				// Returning false leaves the touch for the list itself, so scrolling still works
				// while the top image is shown.
				return false;
			}
		});
	}

	public void goTop(){
		lv_find.setSelection(0);
	}

	private void loadSoure(final boolean isSearcher, final boolean isUP) {
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(getActivity(), "id",""));
		params.put("status", "");
		if (isUP) {
			page = 1;
			isUps = true;
		} else {
			isUps = false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(ConstantData.ORDERLIST_URL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// Each request gets its own dialog; onFinish dismisses it and ends the list's
				// refresh animation.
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
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only HTTP 200 is parsed, and failures show nothing.
				if (arg0 == 200) {
					String s = StringUtils.byteToString(arg2);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(s);
						String status = jsonObject.getString("status");
						if (status.equals("0")) {
							JSONObject object = jsonObject.getJSONObject("result");
							JSONArray jsonArray = object.getJSONArray("list");
							Gson gson = new Gson();
							list = gson.fromJson(jsonArray.toString(),
									new TypeToken<ArrayList<OrderList>>() {
									}.getType());
							// Example: page is 2 and the server reports page "3" with rows, so
							// page becomes 3 and then 4; if it reports "1" instead, page stays 2
							// and becomes 3.
							int temp =  Integer.valueOf(jsonObject.getJSONObject("result").getString("page"));
							if( temp > page){
								page =  temp;
							}
							if( temp > 0)
							{
								lv_find.setPullLoadEnable(true);
							}
							else
							{
								lv_find.setPullLoadEnable(false);
							}
							// An empty list leaves page as it is, so the next load-more asks for
							// the same page again.
							if (list != null && list.size() > 0) {
								page += 1;
							}

							// The first response builds the adapter with the "1" argument; later
							// responses reuse it and clear the rows first only when isUP is true.
							if (adapter == null) {
								lists.addAll(list);

								adapter = new OrderAllAdapter(getActivity(), lists,"1");
								lv_find.setAdapter(adapter);
							} else {
								if (isUP) {
									lists.clear();
								}
								lists.addAll(list);
								adapter.notifyDataSetChanged(lists);
							}
						} else {
							UI.showTip(getActivity(), jsonObject.getString("msg"));
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
			}
		});
	}

	public void addData(){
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
		// Passes false as isUP, so the fetched page is appended to the existing rows.
		loadSoure(isUps, false);
	}

    @Override
    public void onResume(){
		super.onResume();
        loadSoure(false, true);
    }

}
