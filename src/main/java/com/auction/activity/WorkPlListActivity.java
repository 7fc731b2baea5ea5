/*
 * Shows a pull-to-refresh list of JPWorker items for the item id from the "id" extra, loaded page
 * by page from ConstantData.GCTL through WorkerPLAdapter. loadSoure handles both directions:
 * pull-down, startup and a result 2 for request 1 reload page 1 into lists, while pull-up requests
 * the current page and appends it. page and isUps are shared between each request and its
 * callback. The adapter is created on the first non-empty response and notified with lists after
 * that.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.auction.activity.adapter.WorkerPLAdapter;
import com.auction.activity.entity.JPWorker;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkPlListActivity extends BaseFragmentActivity{
	private PullToRefreshListView pull_refresh_list;
	private WorkerPLAdapter adapter;
	/**
	 * The single backing list for the adapter: cleared and refilled by a page-1 load, extended by
	 * a pull-up load.
	 */
	private ArrayList<JPWorker> lists = new ArrayList<JPWorker>();
	private ArrayList<JPWorker> jList;
	private boolean isUps;
	/**
	 * Page sent with the next request; reset to 1 for page-1 loads and raised when the server
	 * reports a larger page.
	 */
	private int page = 1;
	private String id;
	private RelativeLayout rl_jl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_conments);
		pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		rl_jl = (RelativeLayout) findViewById(R.id.rl_jl);
		id = getIntent().getStringExtra("id");
		// 增加上拉刷新和下拉刷新
		pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
		// 本次下拉刷新的文字描述
		pull_refresh_list.getLoadingLayoutProxy(true, false).setPullLabel("\u4e0b\u62c9\u5237\u65b0");
		// 下一次刷新时的文字描述
		pull_refresh_list.getLoadingLayoutProxy(false, true).setPullLabel("\u4e0a\u62c9\u52a0\u8f7d\u66f4\u591a");
		// 加载资源
		loadSoure(false, true);
		// 监听函数
		addListener();
	}
	public void goBack(View v) {
		// Unlike the back key, this exit sets no result code.
		finish();
	}
	/**
	 * 监听函数 设置刷新listView监听事件
	 */
	private void addListener() {
		rl_jl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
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
		String url = ConstantData.GCTL;
		RequestParams params = new RequestParams();
		// 作品ID
		params.put("id", id);
		// page is reset before it is put into params, so a page-1 load sends page=1.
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
				dialog = new ProgressDialog(WorkPlListActivity.this);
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
						// Status "0" means success; otherwise the server's msg is shown as a tip.
						if (jsonObject.getString("status").equals("0")) {
							JSONObject values = jsonObject.getJSONObject("result");
							Gson gson = new Gson();
							jList = gson.fromJson(values.getJSONArray("list").toString(),
									new TypeToken<ArrayList<JPWorker>>() {
							}.getType());
							// An empty list leaves lists, page and the adapter unchanged; only the
							// refresh indicator is closed.
							if (jList.size() > 0) {
								int temp = Integer.valueOf(jsonObject.getJSONObject("result").getString("page"));
								// Example: if a page-1 request is answered with page "2", page
								// becomes 2 and the next pull-up sends page=2.
								if (temp > page) {
									page = temp;
								}
								if (isUP) {
									lists.clear();
									lists.addAll(jList);
								} else {
									// Pull-up pages are appended after the existing items in the
									// order the server sent them, with no reversing.
									lists.addAll(jList);
								}
								if (adapter == null) {
									adapter = new WorkerPLAdapter(WorkPlListActivity.this, lists);
									pull_refresh_list.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged(lists);
								}
							}
							pull_refresh_list.onRefreshComplete();
						} else {
							UI.showTip(WorkPlListActivity.this, jsonObject.getString("msg"));
							pull_refresh_list.onRefreshComplete();
						}

					} catch (JSONException e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				UI.showTip(WorkPlListActivity.this, "访问失败");
				pull_refresh_list.onRefreshComplete();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Returning true consumes the key so the default back handling does not also run after
			// result 1002 is set.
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
			// Reloads from page 1 when request code 1 comes back with result 2.
			loadSoure(false, true);
		}
	}
	
}
