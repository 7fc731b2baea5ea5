/*
 * Paged news feed: each call to initDatas posts the stored member id and the current page to
 * NEWSLIST_URL, appends the returned items to list and advances page. The same list object backs
 * FindAdapter, so notifyDataSetChanged is enough to show new rows. Pulling down and pulling up
 * both fetch the next page and append it. Tapping a row opens FindDetailsActivity with that row's
 * id and title, and a go-top button appears whenever the scroll state changes.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.auction.activity.adapter.FindAdapter;
import com.auction.activity.entity.NewsList;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//发现
public class FindActivity extends BaseFragmentActivity {
	private PullToRefreshListView lv_find;
	private FindAdapter adapter;
	/**
	 * Shared with the adapter from inint onward; items are only ever added to it, and a refresh
	 * does not clear it.
	 */
	private ArrayList<NewsList> list = new ArrayList<NewsList>();
	/**
	 * The next page to request. It starts at 1 and goes up by one only after a load with status
	 * "0", so a rejected or failed load asks for the same page again.
	 */
	private int page = 1;
	private ImageView iv_go_top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		// The adapter is attached before the first load, so the load's callback only has to notify
		// it.
		inint();
		initDatas(false, true);
		addListener();
	}

	private void inint() {
		lv_find = (PullToRefreshListView) findViewById(R.id.lv_find);
		iv_go_top = (ImageView)findViewById(R.id.iv_go_top);
		adapter = new FindAdapter(this, list);
		lv_find.setAdapter(adapter);

	}

	public void goBack(View v) {
		finish();
	}

	private void initDatas(final boolean isSearcher, final boolean isUP) {
		RequestParams params = new RequestParams();
		params.add("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		params.add("page", page+"");
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.NEWSLIST_URL, params,
				new AsyncHttpResponseHandler() {
					private ProgressDialog dialog;
					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(FindActivity.this);
						dialog.setMessage("正在加载...");
						dialog.show();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// Dismisses only if the dialog is still showing.
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
								String status = jsonObject.getString("status");
								// result and list are read before status is checked, so a reply
								// without them ends in the catch block, and on that path the pull
								// indicator is not reset.
								JSONObject json = jsonObject.getJSONObject("result");
								ArrayList<NewsList> datalist = new Gson().fromJson(
								json.getString("list"),
										new TypeToken<ArrayList<NewsList>>()
										{}.getType());
								// Items are appended, and the adapter notified, only when status is
								// "0".
								if(status.equals("0")){
									list.addAll(datalist);
									adapter.notifyDataSetChanged();
									lv_find.onRefreshComplete();
									page++;
								}else{
									lv_find.onRefreshComplete();
									UI.showTip(FindActivity.this, jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Resets the pull indicator so that the user can pull again after an
						// error.
						lv_find.onRefreshComplete();
						UI.showTip(FindActivity.this, "访问失败");
					}
				});
	}

	private void addListener() {
		iv_go_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_go_top.setVisibility(View.GONE);
				// Selection 0 jumps the inner ListView back to its first row.
				lv_find.getRefreshableView().setSelection(0);
			}
		});
		lv_find.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every change of scroll state, including the scroll coming to rest, shows the
				// button; only tapping the button or a row hides it again.
				iv_go_top.setVisibility(View.VISIBLE);
			}		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		lv_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				iv_go_top.setVisibility(View.GONE);
				Intent intent = new Intent(FindActivity.this, FindDetailsActivity.class);
				FindAdapter.FindHolder findHolder = (FindAdapter.FindHolder) view.getTag();
				intent.putExtra("id", findHolder.id);
				// position is one ahead of the index in list, so the first news row, at position
				// 1, reads list.get(0).
				intent.putExtra("title", list.get(position-1).getTitle());
				startActivity(intent);
			}
		});
		lv_find.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both pull directions load the next page and append it, so neither one replaces
				// what is already shown.
				initDatas(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initDatas(false, false);
			}
		});
	}
}
