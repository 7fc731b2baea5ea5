/*
 * Shows a pull-to-refresh list of JPWorker items for the item id passed in the "id" extra, loaded
 * page by page from ConstantData.GCIL. loadSoure drives both directions. Pull-down, startup and a
 * result 2 from AddPLActivity reload page 1 into lists. Pull-up fetches the current page and
 * prepends it to lists2, and the adapter is then pointed at whichever list was just changed. page
 * and isUps are shared between each request and its callback, and tapping rl_jl sends a signed-out
 * user to LoginActivity and a signed-in one to AddPLActivity.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.auction.activity.adapter.WorkerJLAdapter;
import com.auction.activity.entity.JPWorker;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkJlListActivity extends BaseFragmentActivity{
	private PullToRefreshListView pull_refresh_list;
	private WorkerJLAdapter adapter;
	/**
	 * Holds the first page in reversed order; the adapter is shown this list after a page-1 load.
	 */
	private ArrayList<JPWorker> lists = new ArrayList<JPWorker>();
	/**
	 * Holds a copy of lists with every older page placed in front of it; the adapter is shown this
	 * list after a pull-up load.
	 */
	private ArrayList<JPWorker> lists2 = new ArrayList<JPWorker>();
	private ArrayList<JPWorker> jList;
	/**
	 * True after a page-1 load and false after a pull-up load; pull-up passes it as loadSoure's
	 * first argument.
	 */
	private boolean isUps;
	/**
	 * Page number sent with the next request: reset to 1 by a page-1 load and raised by the
	 * callback when the server reports a larger page.
	 */
	private int page = 1;
	private String id;
	private RelativeLayout rl_jl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_jl);
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		rl_jl = (RelativeLayout) findViewById(R.id.rl_jl);
		id = getIntent().getStringExtra("id");
		// 增加上拉刷新和下拉刷新
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 本次下拉刷新的文字描述
		pull_refresh_list.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u5237\u65b0");
		pull_refresh_list.getLoadingLayoutProxy(false, true);
		// 加载资源
		loadSoure(false, true);
		// 监听函数
		addListener();
	}
	public void goBack(View v) {
		// Result code 1002 is also set by the back key in onKeyDown, so both exits report the same
		// result to the caller.
		setResult(1002);
		finish();
	}
	/**
	 * 监听函数 设置刷新listView监听事件
	 */
	private void addListener() {
		rl_jl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read from shared preferences on each tap, defaulting to false
				// when nothing is stored.
				boolean is_login = AppUtils.getBooleanSharedPreferences(WorkJlListActivity.this, "isLogin", false);
				if(!is_login){
					Intent intent = new Intent(WorkJlListActivity.this, LoginActivity.class);
					intent.putExtra("id",id);
					intent.putExtra("activityname", "WorkJlListActivity");
					startActivity(intent);
					// The list is finished after starting LoginActivity, so it is not left beneath
					// it; the item id and this activity's name travel as extras.
					finish();
				}else{
					Intent intent = new Intent(WorkJlListActivity.this, AddPLActivity.class);
					intent.putExtra("id",id);
					// Request code 1 pairs with onActivityResult, which reloads page 1 when
					// AddPLActivity returns result 2.
					startActivityForResult( intent,1);
				}
			}
		});
		pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadSoure(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// isUP false keeps page as the last callback set it, so this asks for the page the
				// server last reported.
				loadSoure(isUps, false);
			}

		});
	}
	/**
	 * 加载资源
	 */
	private void loadSoure(boolean isSearcher,final boolean isUP) {
		String url = ConstantData.GCIL;
		RequestParams params = new RequestParams();
		// The signed-in member's id comes from shared preferences and is sent as an empty string
		// if none is stored.
		params.put("member_id", AppUtils.getStringSharedPreferences(WorkJlListActivity.this, "id", ""));
		// 作品ID
		params.put("id", id);
		// page is reset before it is put into params, so a page-1 load really sends page=1.
		if (isUP) {
			page = 1;
			isUps = true;
		} else {
			isUps = false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				// Each request gets its own dialog, shown in onStart and dismissed in onFinish.
				dialog = new ProgressDialog(WorkJlListActivity.this);
				dialog.setMessage("\u6b63\u5728\u52a0\u8f7d...");
				dialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					String response = StringUtils.byteToString(responseBody);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A status of "0" marks success; any other status shows the server's msg
						// as a tip instead.
						if (jsonObject.getString("status").equals("0")) {
							JSONObject values = jsonObject.getJSONObject("result");
							Gson gson = new Gson();
							jList = gson.fromJson(values.getJSONArray("list").toString(),
									new TypeToken<ArrayList<JPWorker>>() {
							}.getType());
							// An empty list changes neither the lists nor page; only the refresh
							// indicator is closed.
							if (jList.size() > 0) {
								// Example: a page-1 request answered with page "2" sets page to 2,
								// so the next pull-up sends page=2; an equal or smaller value
								// leaves page unchanged.
								int temp = Integer.valueOf(jsonObject.getJSONObject("result").getString("page"));
								if (temp > page) {
									page = temp;
								}
								if (isUP) {
									// A first-page load replaces lists with the new items in
									// reverse order (oldest first), and lists2 starts over from it
									// for the pull-up view.
									lists.clear();
									lists.addAll(jList);
									// 顺序问题
									Collections.reverse(lists);
									lists2.clear();
									lists2.addAll(lists);
								} else {
									// An older page goes on top, oldest first.
									Collections.reverse(jList);
									lists2.addAll(0, jList);
								}
								if (isUP) {
									if (adapter == null) {
										adapter = new WorkerJLAdapter(WorkJlListActivity.this, lists);
										pull_refresh_list.setAdapter(adapter);
										final ListView lv = pull_refresh_list.getRefreshableView();
										// On the first adapter only, the list is scrolled toward
										// its end, where the reversed order puts the latest items.
										lv.setSelection(pull_refresh_list.getBottom());
									} else {
										adapter.notifyDataSetChanged(lists);
									}
								} else {
									if (adapter == null) {
										adapter = new WorkerJLAdapter(WorkJlListActivity.this, lists2);
										pull_refresh_list.setAdapter(adapter);
									} else {
										// The adapter receives lists2 here, so after a pull-up it
										// shows the accumulated older pages above the first page.
										adapter.notifyDataSetChanged(lists2);
									}
								}
							}
							pull_refresh_list.onRefreshComplete();
						} else {
							UI.showTip(WorkJlListActivity.this, jsonObject.getString("msg"));
							pull_refresh_list.onRefreshComplete();
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				UI.showTip(WorkJlListActivity.this, "访问失败");
				pull_refresh_list.onRefreshComplete();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same result code as goBack; returning true consumes the key so the default back
			// handling does not also run.
			setResult(1002);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && resultCode ==2){
			// Reloads from page 1 when AddPLActivity, started with request code 1, returns result
			// 2.
			loadSoure(false, true);
		}
	}
	
}
