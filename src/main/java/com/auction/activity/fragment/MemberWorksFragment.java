/*
 * Shows the current member's works in a pull-to-refresh grid, fetched page by page from the
 * server, and opens each one in a screen chosen by its auction status. The lifecycle callbacks run
 * in order: onViewCreated finds the grid and reads cat_id from the arguments, onActivityCreated
 * attaches the listeners, and onResume loads the first page. initDatas posts the member id and
 * page number. On a status "0" reply it either replaces the shared workListes (refresh) or extends
 * it (load more), and a single WorkGridAdapter displays that list. The page and isUps fields are
 * shared between each request and its response callback.
 */
package com.auction.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.adapter.SpinnerAdapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberWorksFragment extends BaseFragment{
	/** 筛选的内容selection */
	private Spinner sp_values;
	/** 书法的内容 */
	private String[] fieds;
	private String[][] fiedvalues;
	private String fieldValues;
	/**筛选的内容 */
	private String field2;
	/**
	 * Page number sent with each request. It is reset to 1 on refresh and raised to the server's
	 * reported page when that is larger, e.g. page 1 with a reply page of "3" becomes 3.
	 */
	private int page= 1;
	/** Adapter */
	private WorkGridAdapter adapter;

	private ArrayAdapter<String> valuesAdapter;
	private PullToRefreshGridView pull_refresh_work;
	private LinkedList<String> mListItems;
	private WorkList worklist;
	/** 全部书法作品内容 */
	private ArrayList<Works> worksLists;
    //最左边title List
	private String[] fileds;
	private String[][] valuesFiled;

	private String cat_id;

	private ArrayAdapter<String> fieldAdapter;
	private SpinnerAdapter spinnarAdapter;
	private String[] field;
	private int filedPosition;
	/**
	 * Records whether the most recent request was a first-page refresh; pull-up passes it on as
	 * the isSearcher argument.
	 */
	private boolean isUps;
	/**
	 * Backing list owned by this fragment and handed to WorkGridAdapter. It is cleared on refresh
	 * or on an error reply and appended to on load more, so the adapter keeps the same instance
	 * throughout.
	 */
	private ArrayList<WorkProduct> workListes=new ArrayList<WorkProduct>();
	@Override
	/**
	 * @初始化界面
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout params on the XML root are not resolved against
		// the container.
		return	View.inflate(getActivity(), R.layout.member_work_athor_listview, null);
	}
	/**
	 *  @初始化控件
	 */
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The grid must be looked up here before onActivityCreated attaches listeners to
		// pull_refresh_work.
		inint(view);
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListener();
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page one each time the fragment becomes visible, replacing any items loaded
		// earlier.
		initDatas(false, true);
		
	}
	private void addListener() {
		pull_refresh_work.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Relies on WorkGridAdapter having stored a FindHolder as each cell's tag; the
				// holder supplies both the status and the id passed on as cat_id.
				WorkGridAdapter.FindHolder findholder = (WorkGridAdapter.FindHolder)view.getTag();
				int status = findholder.auction_status;
				String ids=findholder.id;
				// Status 1 opens ShuFaDetialActivity, 2 opens ShuFaWoMoneyActivity, and 3 and 4
				// share ShuFaDetialEndActivity; any other status does nothing.
				switch (status) {
				case 1:
					Intent it1 = new Intent(getActivity(),
							ShuFaDetialActivity.class);
					it1.putExtra("cat_id", ids);
					startActivity(it1);
					break;
				case 2:
					Intent it2 = new Intent(getActivity(),
							ShuFaWoMoneyActivity.class);
					it2.putExtra("cat_id", ids);
					startActivity(it2);
					break;
				case 3:
				case 4:
					Intent it3 = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					it3.putExtra("cat_id", ids);
					startActivity(it3);
					break;
				}
			}
		});
		pull_refresh_work.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				initDatas(false,true);	
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Loads more without resetting page, so the reply is appended rather than
				// replacing the list.
				initDatas(isUps,false);
			}

		});
	}
	/**
	 * 初始化view
	 * @param view
	 */
	private void inint(View view) {
		pull_refresh_work = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_work);
		// A missing cat_id key yields an empty string, but the fragment must have been given an
		// arguments Bundle.
		cat_id = getArguments().getString("cat_id", "");
		// BOTH enables pull-down and pull-up, matching the two callbacks of the OnRefreshListener2
		// set in addListener.
		pull_refresh_work.setMode(Mode.BOTH);
		pull_refresh_work.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pull_refresh_work.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
	}
	/**
	 * 初始化数据
	 */

	@SuppressWarnings("deprecation")
	private void initDatas(boolean isSearcher, final boolean isUP) {
		String url = ConstantData.GCL;
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(getActivity(), "id",""));
		// isUP true means a fresh first-page load, so page is reset before it is added to the
		// params.
		if (isUP) {
			page = 1;
			isUps = true;
		} else {
			isUps = false;
		}
		params.put("page", page);
		// The callbacks run after this method returns. isUP is captured as final, while page and
		// workListes are read from the fields at response time.
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;
			@Override
			public void onStart() {
				super.onStart();
				// A new dialog is created for each request and dismissed in onFinish, which the
				// library calls after either success or failure.
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int code, Header[] header, byte[] content) {
				if (code == 200) {// 加载成功
					String response = StringUtils.byteToString(content);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only "0" counts as success; any other status shows the server's msg and
						// empties the grid if an adapter already exists.
						if (jsonObject.getString("status").equals("0")) {
							// @解析数据
							worklist = new Gson().fromJson(
									jsonObject.getString("result"),
									WorkList.class);
							
								// Only the first successful reply fills worksLists; later replies
								// leave it unchanged.
								if(worksLists==null){
									worksLists=worklist.getSearch_list();
								}
							// The reply's page field must be a numeric string for Integer.valueOf.
							int temp = Integer.valueOf(worklist.getPage());
							if (temp > page) {
								page = temp;
							}
							if (isUP) {
								workListes.clear();
									// 下拉刷新
									workListes.addAll(worklist.getList());
								
							} else {
									// 上拉加载
									workListes.addAll(worklist.getList());
							}
							// The adapter is built once around workListes; later replies only
							// notify it of the changed list.
							if (adapter == null) {
								// 加载数据
								adapter = new WorkGridAdapter(getActivity(),workListes);
								pull_refresh_work.setAdapter(adapter);
							} else {
								// 刷新数据
								adapter.notifyDataSetChanged(workListes);
							}
							pull_refresh_work.onRefreshComplete();
						} else {
							// 加载出错
							UI.showTip(getActivity(), jsonObject
									.getString("msg"));
							if (adapter != null) {
								workListes.clear();
								adapter.notifyDataSetChanged(workListes);
							}
							pull_refresh_work.onRefreshComplete();
						}
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] content,
					Throwable error) {
				// Stops the pull animation on network failure so the user can pull again.
				pull_refresh_work.onRefreshComplete();
				UI.showTip(getActivity(), "访问失败");
			}
		});
	}


	/**
	 * Builds spinner titles from worksLists. fieds holds each group's title, and fiedvalues holds
	 * one row per group sized to the longest group, e.g. groups of 2 and 5 items give a 2x5 array
	 * whose first row ends in 3 nulls. It reads fieds[0], so the list must be non-empty, and
	 * filedPosition must index a row.
	 */
	protected void inintSpanner(ArrayList<Works> worksLists) {
		/** 书法的内容 */
		int temp=0;
		fieds=new String[worksLists.size()];
		for(int i=0;i<worksLists.size();i++){
			if(worksLists.get(i).getArr().size()>temp){
				temp=worksLists.get(i).getArr().size();
			}
		}
		fiedvalues=new String[worksLists.size()][temp];
		for(int i=0;i<worksLists.size();i++){
			fieds[i]=worksLists.get(i).getTitle();
			for(int j=0;j<worksLists.get(i).getArr().size();j++){
				fiedvalues[i][j]=worksLists.get(i).getArr().get(j).getTitle();
			}
			
		}
		field2=fieds[0];
		fieldValues=fiedvalues[filedPosition][0];
		
	}
}
