/*
 * Lists the artists linked to the stored member "id" in a pull-to-refresh list, fetched page by
 * page from ConstantData.GFL. Pull-down and every onResume reset to page 1 and replace the list
 * contents. Pull-up sends the current page value and appends the rows it gets back. One shared
 * list backs the ArtistsAdapter, which is created on the first successful load and notified after
 * that. Tapping a row opens AuthorActivity with the id stored in that row's FindHolder tag.
 */
package com.auction.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.auction.activity.AuthorActivity;
import com.auction.activity.R;
import com.auction.activity.adapter.ArtistsAdapter;
import com.auction.activity.adapter.SpinnerAdapter;
import com.auction.activity.entity.Author;
import com.auction.activity.entity.AuthorList;
import com.auction.activity.entity.Works;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberArtistsFragment extends BaseFragment{
	
	private ArtistsAdapter adaper;

	/**
	 * Page number sent with the next request. Any isUP load resets it to 1, and it is raised only
	 * when the server reports a larger page.
	 */
	private int page = 1;
	/**
	 * The one list handed to the adapter. It is cleared and refilled in place, so the adapter
	 * always holds the same reference.
	 */
	private ArrayList<Author> authourListes = new ArrayList<Author>();
	private PullToRefreshListView listView;
	private String cat_id;
	private SpinnerAdapter spinnarAdapter;
	private ArrayAdapter<String> fieldAdapter;
	private String[] fieds;
	private String[][] fiedvalues;
	private int filedPosition;
	private ArrayList<Works> worksLists;
	private String field2;
	private String fieldValues;
	private boolean isUps;
	private AuthorList authorList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.member_artists_fragment,
				null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		inintView(view);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here, after onViewCreated has bound listView.
		addListener();
	}
	@Override
	public void onResume() {
		super.onResume();
		initDatas(false, true);
	}
	//监听事件的动作
	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				
				// Relies on ArtistsAdapter storing a FindHolder as each row view's tag.
				ArtistsAdapter.FindHolder holder = (ArtistsAdapter.FindHolder)view.getTag();
				String id = holder.id;
				Intent  update = new Intent(getActivity(), AuthorActivity.class);
				update.putExtra("id", id);
				startActivity(update);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				initDatas(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				initDatas(false, false);
			}
		});
	}
	//初始化控件
	private void inintView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// The fragment must be created with an arguments Bundle, otherwise getArguments() returns
		// null here.
		cat_id = getArguments().getString("cat_id","");
	}
	private  void initDatas(final boolean isSearcher,final boolean isUP){
		
		String url = ConstantData.GFL;
		RequestParams params = new RequestParams();
		params.put("member_id",AppUtils.getStringSharedPreferences(getActivity(), "id", null));
		// Example: a load with isUP sends page 1. If the reply's page is "2", page becomes 2 and a
		// later pull-up sends 2. If the reply says "1", page stays 1 and a pull-up asks for page 1
		// again.
		if (isUP){
			page = 1;
		}
		params.put(
				"page", page);
		MyAsyncHttpClient.post(url, params,
				new AsyncHttpResponseHandler() {
					private ProgressDialog dialog;

					// 开始请求时调用
					@Override
					public void onStart() {
						super.onStart();
						dialog = new ProgressDialog(MemberArtistsFragment.this
								.getActivity());
						dialog.setMessage("正在加载...");
						dialog.show();

					}

					// 请求结束时调用
					@Override
					public void onFinish() {
						super.onFinish();
						// Once the screen has gone, its window has taken the dialog with it.
						if (isAdded()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int code, Header[] header,
							byte[] content) {
						// Replies that arrive after the fragment is detached are dropped, because
						// getActivity() would then return null.
						if (code == 200 && isAdded()) {
							String response = StringUtils.byteToString(content);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getString("status").equals("0")) {
									authorList = new Gson()
											.fromJson(
													jsonObject
															.getString("result"),
													AuthorList.class);
									int temp = Integer.valueOf(authorList.getPage());
									if (temp > page) {
										page  = temp;
									}
									// With isUP the old rows are replaced; without it the new page
									// is appended after the rows already shown.
									if (isUP){
										authourListes.clear();
										authourListes.addAll(authorList.getList());
									}else{
										authourListes.addAll(authorList.getList());
									}
									if (adaper == null) {
										adaper = new ArtistsAdapter(getActivity(), authourListes);
										listView.setAdapter(adaper);
									} else {
										adaper.notifyDataSetChanged(authourListes);
									}
									// Stops the pull spinner, as onFailure does. It isn't reached on
									// a non-200 code or a JSONException.
									listView.onRefreshComplete();
								} else {
									UI.showTip(MemberArtistsFragment.this
											.getActivity(),
											jsonObject.getString("msg"));
									// A non-zero status also empties any list already shown;
									// before the adapter exists there is nothing to clear.
									if (adaper != null) {
										authourListes.clear();
										adaper.notifyDataSetChanged(authourListes);
									}
									listView.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The spinner is stopped even when the fragment is detached; only the tip
						// needs an attached activity.
						listView.onRefreshComplete();
						if (isAdded()) {
							UI.showTip(getActivity(), "访问失败");
						}
					}
				});
		
	}

	protected void inintSpanner(final ArrayList<Works> worksLists2) {
		
	}

}
