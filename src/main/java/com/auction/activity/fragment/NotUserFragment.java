/*
 * Lists the member's coupons fetched from the server. When opened from OrderOkActivity, it returns
 * the tapped coupon to that caller. The view is a ListView built in code. onViewCreated starts the
 * request and sets the click listener, and the response callback fills list and the adapter that
 * the click handler reads from.
 */
package com.auction.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.auction.activity.adapter.MoneyCutAdapter;
import com.auction.activity.models.MoneyCutModel;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NotUserFragment extends Fragment {

	private ListView contentList;
	/**
	 * Assigned only when a reply with status "0" arrives.
	 */
	private List<MoneyCutModel> list;
	private MoneyCutAdapter adapter;
	private ListView listView;
	private String activityFrom;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Names the calling screen; only "OrderOkActivity" makes a tap return a result.
		activityFrom = getArguments().getString("activityFrom");
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		// A LinearLayout root given FrameLayout params that fill the parent, holding a single
		// divider-free ListView.
		LinearLayout fl = new LinearLayout(getActivity());
		fl.setLayoutParams(params);
		contentList = new ListView(getActivity());
		contentList.setDivider(null);
		fl.addView(contentList);
		return fl;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadSoure();
		contentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Calling equals on the constant gives false instead of throwing when no
				// activityFrom argument was supplied.
				if("OrderOkActivity".equals(activityFrom)){
					
					Intent intent = new Intent();
					intent.putExtra("quanId", list.get(position).getId());
					intent.putExtra("quanPrice", list.get(position).getPrice());
	                // Sends the coupon's id and price back under result code 1011, then closes the
	                // host activity.
	                getActivity().setResult(1011,intent);
	                getActivity().finish();
				}
				
				
			}
		});

	}

	private void loadSoure() {
		RequestParams params = new RequestParams();
		params.add("member_id",
				AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		// Filter value sent as "status" alongside the member id read from shared preferences.
		params.add("status", "0");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.COUPONLIST_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(
										StringUtils.byteToString(responseBody));
								String status = jsonObject.getString("status");
								// result is read before status is checked, so a reply without a
								// result object goes to the JSONException catch and no msg is
								// shown.
								JSONObject json = jsonObject
										.getJSONObject("result");
								if (status.equals("0")) {
									// 解析数据
									list = new Gson()
											.fromJson(
													json.getString("list"),
													new TypeToken<ArrayList<MoneyCutModel>>() {
													}.getType());
									// Each successful load builds a new adapter over the freshly
									// parsed list and replaces any previous one.
									adapter = new MoneyCutAdapter(1, getActivity(), list);
									contentList.setAdapter(adapter);
								} else {
									// 加载出错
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
						
					}
				});

	}
}
