/*
 * Lists auction works for one category and filter set in a pull-to-refresh grid, paging through
 * the category-product endpoint. onCreate calls inint, which reads cat_id and title from the
 * intent, loads the first page and wires pull-down to reload from page 1 and pull-up to fetch
 * more. addListner opens a detail screen chosen by each work's auction status. initDatas and its
 * response handler share page, isUps, workListes and adapter: the request reads page, and the
 * response raises it and either replaces or extends workListes.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.auction.activity.adapter.WorkGridAdapter;
import com.auction.activity.entity.SercherValues;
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

public class SearchResultActivity extends BaseFragmentActivity {

	
	private PullToRefreshGridView pull_refresh_work;
	/**
	 * The page number the next request sends. It is reset to 1 on a refresh and raised to the
	 * server's reported page after each success.
	 */
	private int page=1;
	private WorkList worklist;
	private WorkGridAdapter adapter;
	private ArrayList<Works> worksLists;
	/**
	 * The one list the grid adapter shows; it is cleared only by a refresh and appended to on
	 * pull-up.
	 */
	private ArrayList<WorkProduct> workListes = new ArrayList<WorkProduct>();
	/**
	 * Records whether the latest request was a refresh (true) or a pull-up (false).
	 */
	private boolean isUps;
	private String cat_id;
	private String fieldValues;
	private String field;
	private String fieldValues1;
	private String field1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result_list);
		inint();
		addListner();
	}
	/**
	 * 事件
	 */
	private void addListner() {
		// 按拍卖状态打开对应的详情页
		pull_refresh_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				WorkGridAdapter.FindHolder findholder=(WorkGridAdapter.FindHolder)arg1.getTag();
				// Status 1, 2 and 3 each open a different detail screen and pass the work's id
				// under the key "cat_id". Any other status opens nothing.
				int status=findholder.auction_status;
				String ids=findholder.id;//cat_id
				switch (status) {
				case 1:
					Intent intent=new Intent(SearchResultActivity.this, ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					startActivity(intent);
					break;
				case 2:
					Intent intent2=new Intent(SearchResultActivity.this, ShuFaWoMoneyActivity.class);
					intent2.putExtra("cat_id", ids);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3=new Intent(SearchResultActivity.this, ShuFaDetialEndActivity.class);
					intent3.putExtra("cat_id", ids);
					startActivity(intent3);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 初始化
	 */
	private void inint() {
		pull_refresh_work = (PullToRefreshGridView)findViewById(R.id.pull_refresh_work);
		TextView tv_find_titile=(TextView)findViewById(R.id.tv_find_titile);
		cat_id = getIntent().getStringExtra("cat_id");
		String title = getIntent().getStringExtra("title");
		// The title is applied only when it is non-empty; otherwise the layout's own text stays.
		if(title!=null && title.length()>0)
			tv_find_titile.setText(title);
		//上下拉刷新
		pull_refresh_work.setMode(PullToRefreshBase.Mode.BOTH);
		//设置下拉，上拉文字
		pull_refresh_work.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pull_refresh_work.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		// The first load runs as a refresh, so page starts at 1 and the grid is filled from empty.
		initDatas(false, true);
		pull_refresh_work.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			//下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase arg0) {
				initDatas(false, true);
			}
			
			//上拉加载
			@Override
			public void onPullUpToRefresh(PullToRefreshBase arg0) {
				// Pull-up passes isUP as false, so page is kept and the results are appended
				// rather than replaced.
				initDatas(isUps, false);
				
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}
	
	private void initDatas(boolean isSearcher, final boolean isUP) {
		String url = ConstantData.CATPRODUCTLIST_URL;
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		params.put("cat_id",cat_id);
		// Filters are re-read from the intent on every request, so every page uses the same filter
		// set.
		ArrayList<SercherValues> valuesList=getIntent().getParcelableArrayListExtra("values");
		if (valuesList != null) {
			for (int i = 0; i < valuesList.size(); i++) {
				// Only entries whose id is set are sent. Index 0 uses the bare names, and other
				// indexes add the index as a suffix. For example, choices in groups 0 and 3 send
				// filed, field_value, filed3 and field_value3.
				if(valuesList.get(i).getId()!=null){
					if(i==0){
						params.put("filed", valuesList.get(i).getFile());
						params.put("field_value", valuesList.get(i).getValues());
					}else{
						params.put("filed"+i, valuesList.get(i).getFile());
						params.put("field_value"+i, valuesList.get(i).getValues());
					}
				}
			}
		}
		// A refresh always requests page 1.
		if (isUP) {
			isUps = true;
			page = 1;
		} else {
			isUps = false;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(SearchResultActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("test", "onFinish");
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (arg0 == 200) {
					String strs = StringUtils.byteToString(arg2);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(strs);
						if (jsonObject.getString("status").equals("0")) {
							worklist = new Gson().fromJson(jsonObject.getString("result"), WorkList.class);
							// worksLists is taken only from the first successful response and is
							// kept as is after that.
							if (worksLists == null) {
								worksLists = worklist.getSearch_list();
							}
							//分页  json返回的有多少页
							int serverPage = Integer.valueOf(worklist.getPage());
							if (serverPage > page) {
								page = serverPage;
							}
							// A refresh replaces the shown works, while a pull-up appends the new
							// page after the existing ones.
							if (isUP) {
								workListes.clear();
								workListes.addAll(worklist.getList());
							} else {
								workListes.addAll(worklist.getList());
							}
							// The adapter is created on the first success; later responses hand it
							// the same workListes to redraw.
							if (adapter == null) {
								adapter = new WorkGridAdapter(SearchResultActivity.this, workListes);
								pull_refresh_work.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged(workListes);
							}
							// The pull indicator is stopped for both success and non-zero status,
							// so the grid can be pulled again.
							pull_refresh_work.onRefreshComplete();
						} else {
							UI.showTip(SearchResultActivity.this, jsonObject.getString("msg"));
							pull_refresh_work.onRefreshComplete();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// A failure shows a tip and stops the pull indicator; onFinish dismisses the dialog.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				UI.showTip(SearchResultActivity.this, "访问失败");
				pull_refresh_work.onRefreshComplete();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
