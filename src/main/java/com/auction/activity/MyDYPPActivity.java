/*
 * Shows a paged grid of items fetched for the logged-in member, with pull-down to reload from the
 * first page and pull-up to append more. inint configures the grid and starts the first load, and
 * addListener wires item taps, refresh gestures and a back-to-top button. initDatas posts the
 * stored member id and the current page and shows a progress dialog while the request runs. On a
 * status of "0" it merges the parsed list into workListes, which the adapter displays. The page
 * and isUps fields are shared between requests and determine what the next request asks for.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.adapter.WorkGridAdapter;
import com.auction.activity.entity.WorkList;
import com.auction.activity.entity.WorkProduct;
import com.auction.activity.entity.Works;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDYPPActivity extends BaseFragmentActivity{
	private PullToRefreshGridView pull_refresh_work;
	private WorkGridAdapter adapter;
	private ImageView iv_go_top;
	/**
	 * Set by initDatas: true after a reload from page 1, false after a load-more request.
	 */
	private boolean isUps;
	/**
	 * Page number sent with the next request; reset to 1 on reload and raised to the
	 * server-reported page when that is larger.
	 */
	private int page=1;
	private WorkList worklist;
	private ArrayList<Works> worksLists;
	/**
	 * Backing list for the grid: cleared and refilled on reload, appended to on load-more, and the
	 * same list instance is handed to the adapter each time.
	 */
	private ArrayList<WorkProduct>  workListes=new ArrayList<WorkProduct>();
	private TextView tv_find_titile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberwork_list);
		
		inint();
		addListener();
	}
	
	private void addListener() {
		pull_refresh_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on each cell's tag being a WorkGridAdapter.FindHolder; its auction_status
				// selects the screen and its id is sent as the cat_id extra.
				WorkGridAdapter.FindHolder  findholder= (WorkGridAdapter.FindHolder) view.getTag();
				int status=findholder.auction_status;
				String ids=findholder.id;
				// open the detail screen that matches the auction status
				switch (status) {
					// Status 1, status 2, and statuses 3 and 4 each open a different activity, all
					// with the same cat_id extra; any other status does nothing on tap.
					case 1:
						Intent intent=new Intent(MyDYPPActivity.this,ShuFaDetialActivity.class);
						intent.putExtra("cat_id", ids);
						startActivity(intent);
						break;
					case 2:
						Intent intent2=new Intent(MyDYPPActivity.this,ShuFaWoMoneyActivity.class);
						intent2.putExtra("cat_id", ids);
						startActivity(intent2);
						break;
					case 3:
					case 4:
						Intent intent3=new Intent(MyDYPPActivity.this,ShuFaDetialEndActivity.class);
						intent3.putExtra("cat_id", ids);
						startActivity(intent3);
						break;
				}
			}
		});
		pull_refresh_work.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				initDatas(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Passes isUP as false, so page is kept and the new results are appended rather
				// than replacing the list.
				initDatas(isUps, false);
			}
		});
		pull_refresh_work.setOnScrollListener(new AbsListView.OnScrollListener() {


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state shows the button, including scrolling back to the
				// top; only tapping it hides it again.
				iv_go_top.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		
		iv_go_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_go_top.setVisibility(View.GONE);
				pull_refresh_work.getRefreshableView().smoothScrollToPosition(0);
			}
		});
	}

	private void inint() {
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		tv_find_titile= (TextView) findViewById(R.id.tv_find_titile);
		tv_find_titile.setText("我的订阅");
		pull_refresh_work= (PullToRefreshGridView) findViewById(R.id.pull_refresh_work);
		// BOTH enables the pull-down and pull-up gestures, which reach the two callbacks of the
		// OnRefreshListener2 set in addListener.
		pull_refresh_work.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_work.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pull_refresh_work.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		// The first load runs as a reload, so page is 1 and the list is replaced; the reply
		// arrives asynchronously, after addListener has run.
		initDatas(false,true);
	}
	
	private void initDatas(boolean isSearcher,boolean isUP) {
		String url=ConstantData.GTXL;

		RequestParams params=new RequestParams();
		// An empty string is sent as member_id when no id is stored.
		params.put("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));

		// Only a reload resets the page; load-more sends the current page unchanged, so a later
		// page is requested only after the server reports a higher number. Example: page is 1 and
		// the reply says 2, so the next pull-up requests page 2.
		if(isUP){
			page=1;
			isUps=true;
		}else {
			isUps=false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler(){
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				dialog= new ProgressDialog(MyDYPPActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish follows either onSuccess or onFailure, so the dialog is dismissed on
				// both paths.
				dialog.dismiss();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String str = StringUtils.byteToString(arg2);
					
					try {
						JSONObject object=new JSONObject(str);
						String status=object.getString("status");
						if(status.equals("0")){
							
							worklist	=  new Gson().fromJson(object.getString("result"), WorkList.class);
							
							// worksLists is taken from the first successful reply only; later
							// replies leave it unchanged.
							if(worksLists==null){
								worksLists=worklist.getSearch_list();
							}
							// The page string must parse as an integer; page only moves upward
							// here and goes back to 1 only through a reload.
							int temp = Integer.valueOf(worklist.getPage());
							if (temp > page) {
								page = temp;
							}
							// Uses the isUP argument captured for this call, not the isUps field,
							// so each request applies the mode it was started with.
							if (isUP) {
								workListes.clear();
								workListes.addAll(worklist.getList());
							} else {
								workListes.addAll(worklist.getList());
							}
							
							// The adapter is created on the first successful reply; later replies
							// only notify it.
							if (adapter == null) {
								adapter = new WorkGridAdapter(MyDYPPActivity.this, workListes);
								pull_refresh_work.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged(workListes);
							}
							// Each handled branch calls onRefreshComplete to stop the pull
							// indicator.
							pull_refresh_work.onRefreshComplete();
						}else {
							UI.showTip(MyDYPPActivity.this, object.getString("msg"));
							pull_refresh_work.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pull_refresh_work.onRefreshComplete();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				UI.showTip(MyDYPPActivity.this, "访问失败");
				pull_refresh_work.onRefreshComplete();
			}
		});
	}

	public void goBack(View v){
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
