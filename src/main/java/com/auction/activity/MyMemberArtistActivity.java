/*
 * Lists authors tied to the logged-in member in a pull-to-refresh list, using the same paging
 * scheme as MyDYPPActivity: pull-down reloads from page 1 and pull-up appends. inintView sets up
 * the list and starts the first load. addListener wires row taps, which open AuthorActivity with
 * the row's id, along with the refresh gestures and a back-to-top button. initDatas posts the
 * member id and page to GFL and merges the results into authourListes for ArtistsAdapter.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.auction.activity.adapter.ArtistsAdapter;
import com.auction.activity.entity.Author;
import com.auction.activity.entity.AuthorList;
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

public class MyMemberArtistActivity extends BaseFragmentActivity{
	private PullToRefreshListView listView;
	private boolean isUps;
	private ImageView iv_go_top;
	/**
	 * Page for the next request; reset to 1 by a reload and raised when the server reports a
	 * larger page.
	 */
	private int page=1;
	private AuthorList authorList;
	/**
	 * Backing list for the adapter: cleared on reload and appended to on load-more.
	 */
	private ArrayList<Author> authourListes=new ArrayList<Author>();
	private ArtistsAdapter adaper;
	private LinearLayout ll_refresh_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberartist_list);
		
		inintView();
		addListener();
	}
	
	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
				// Relies on each row's tag being an ArtistsAdapter.FindHolder; its id is forwarded
				// as the "id" extra.
				ArtistsAdapter.FindHolder findHolder= (ArtistsAdapter.FindHolder) view.getTag();
				Intent  intent=new Intent(MyMemberArtistActivity.this,AuthorActivity.class);
				intent.putExtra("id", findHolder.id);
				startActivity(intent);
			}
		});
		// Returning false leaves the touch to the list, so scrolling and pull gestures still work;
		// any touch shows the back-to-top button.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				iv_go_top.setVisibility(View.VISIBLE);
				return false;
			}
		});
		iv_go_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_go_top.setVisibility(View.GONE);
				// setSelection jumps straight to the first row with no animation.
				listView.getRefreshableView().setSelection(0);
			}
		});
		
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				initDatas(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Load-more keeps the current page and appends the results.
				initDatas(isUps, false);
			}
		});
	}

	private void inintView() {
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		listView= (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		// The first load runs as a reload from page 1, before the listeners are attached; the
		// reply arrives asynchronously.
		initDatas(false,true);
	}

	private void initDatas(boolean isSearcher,boolean isUP) {
		String url=ConstantData.GFL;
		
		RequestParams params=new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(this, "id", ""));
		
		// Example: after a reply reporting page 3, page is 3; a pull-down sets it back to 1 before
		// sending.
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
				dialog= new ProgressDialog(MyMemberArtistActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Dismissed on both success and failure, since onFinish follows either one.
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
							
							authorList	=  new Gson().fromJson(object.getString("result"), AuthorList.class);
							
							// Page only increases here; Integer.valueOf expects a numeric page
							// string.
							int temp = Integer.valueOf(authorList.getPage());
							if (temp > page) {
								page = temp;
							}
							// Uses the isUP argument captured for this request.
							if (isUP) {
								authourListes.clear();
								authourListes.addAll(authorList.getList());
							} else {
								authourListes.addAll(authorList.getList());
							}
							
							// Created on the first successful reply; afterwards it is only
							// notified, with the same list.
							if (adaper == null) {
								adaper = new ArtistsAdapter(MyMemberArtistActivity.this, authourListes);
								listView.setAdapter(adaper);
							} else {
								adaper.notifyDataSetChanged(authourListes);
							}
							listView.onRefreshComplete();
						}else {
							// A status other than "0" shows the server's msg text and leaves the
							// current rows unchanged.
							UI.showTip(MyMemberArtistActivity.this, object.getString("msg"));
							listView.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listView.onRefreshComplete();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// On a request failure the existing rows stay, and only the refresh indicator is
				// stopped.
				UI.showTip(MyMemberArtistActivity.this, "访问失败");
				listView.onRefreshComplete();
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
