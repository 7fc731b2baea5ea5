/*
 * Fetches a member's list for status "1" from ConstantData.COUPONLIST_URL and shows it in a
 * ListView built in code. onViewCreated posts the stored member id and the status asynchronously.
 * On an HTTP 200 reply whose JSON status is "0", result.list is parsed with Gson into
 * MoneyCutModel items and shown through a MoneyCutAdapter in mode 2; any other JSON status shows
 * the server's msg as a tip.
 */
package com.auction.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UsedFragment extends Fragment {
	private ListView v;
	private List<MoneyCutModel> list;
	private MoneyCutAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is built in code; v must exist here because loadSoure later attaches the
		// adapter to it.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		LinearLayout fl = new LinearLayout(getActivity());
		fl.setLayoutParams(params);
		v = new ListView(getActivity());
		fl.addView(v);
		return fl;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadSoure();
	}

	private void loadSoure() {
		RequestParams params = new RequestParams();
		// Sends an empty string when no member id is stored.
		params.add("member_id",
				AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		params.add("status", "1");
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(ConstantData.COUPONLIST_URL, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A non-200 code leaves the list empty, and a JSONException is only
						// printed. "result" is read before status is checked, so a reply without
						// it goes to the catch and shows no tip.
						try {
							if (statusCode == 200) {
								JSONObject jsonObject = new JSONObject(
										StringUtils.byteToString(responseBody));
								String status =jsonObject.getString("status");
								JSONObject json =jsonObject.getJSONObject("result");
								if(status.equals("0")){
									list = new Gson().fromJson(json.getString("list"),
											new TypeToken<ArrayList<MoneyCutModel>>() {
									}.getType());
									// Mode 2 is passed as the adapter's first argument.
									// getActivity() is read inside the callback, after the reply
									// arrives.
									adapter = new MoneyCutAdapter(2, getActivity(),
											list);
									v.setAdapter(adapter);
								}else {
									UI.showTip(getActivity(),jsonObject.getString("msg"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Failed requests do nothing, so the list stays without an adapter.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});
	}
}
