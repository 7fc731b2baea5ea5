/*
 * Loads an author's works page by page from the server into a pull-to-refresh grid that can be
 * pulled both ways. In onViewCreated, inint reads the author id and starts the first load, and
 * onActivityCreated then attaches the click and pull listeners. Each request goes through
 * initDatas, whose reply either replaces or extends workListes, the list the grid adapter shows.
 * Tapping a work opens one of three detail screens chosen by its auction status.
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
import android.widget.GridView;
import android.widget.Spinner;

import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.adapter.WorkGridAdapter;
import com.auction.activity.entity.AuthorProductList;
import com.auction.activity.entity.WorkProduct;
import com.auction.activity.entity.Works;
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
import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**艺术家的作品标签
 */
public class AuthorWorksFragment extends BaseFragment {

	private Spinner sp_filed, sp_values;
	private String cat_id;
	private LinkedList<String> mListItems;
	private String[] field;
	private PullToRefreshGridView pull_refresh_work;
	private WorkGridAdapter adapter;
	/**
	 * Page sent with the next request; a fresh load resets it to 1 and a reply raises it to the
	 * page the server reports.
	 */
	private int page = 1;
	private AuthorProductList worklist;

	/**
	 * Works shown by the grid; the adapter is given this same list.
	 */
	private ArrayList<WorkProduct> workListes = new ArrayList<WorkProduct>();

	private ArrayAdapter<String> fieldAdapter, valuesAdapter;
	private String[] fileds;
	private String[][] valuesFiled;
	private ArrayList<Works> worksLists;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.work_athor_listview, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		inint(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addListener();
	}

	private void addListener() {
		
		pull_refresh_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Each cell's tag is expected to be a WorkGridAdapter.FindHolder; its
				// auction_status picks the screen and its id travels as "cat_id".
				WorkGridAdapter.FindHolder findholder = (WorkGridAdapter.FindHolder) view.getTag();
				int status = findholder.auction_status;
				String ids = findholder.id ;
				// Status 1, 2 and 3 open ShuFaDetialActivity, ShuFaWoMoneyActivity and
				// ShuFaDetialEndActivity; any other status does nothing.
				switch (status) {
				case 1:
					Intent intent = new Intent(getActivity(),ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(getActivity(), ShuFaWoMoneyActivity.class);
					intent1.putExtra("cat_id", ids);
					startActivity(intent1);
					break;
				case 3:
					Intent intent2 = new Intent(getActivity(), ShuFaDetialEndActivity.class);
					intent2.putExtra("cat_id", ids);
					startActivity(intent2);
					break;
				}
			}
		});
		
		pull_refresh_work.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			// Pull down reloads page 1 and replaces the grid; pull up requests the current page
			// and appends it.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				initDatas(false, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				initDatas(false, false);
			}
		});
	}

	private void inint(View view) {
		pull_refresh_work = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_work);
		// The author id comes from the "id" argument, empty when absent, and is sent as the
		// request's "id".
		cat_id = getArguments().getString("id", "");
		pull_refresh_work.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_work.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pull_refresh_work.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");

		initDatas(false, true);

	}

	/**
	 * Posts one page request; isUP resets page to 1 and makes the reply replace the grid rather
	 * than extend it.
	 */
	private void initDatas(boolean isSearcher, boolean isUP) {
		String url = ConstantData.CATAUTHORPRODUCTLIST_URL;
		RequestParams params = new RequestParams();
		// member_id is always sent empty here.
		params.put("member_id", "");
		params.put("id", cat_id);
		
		if (isUP) {
			page = 1;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {

			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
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
				// Non-200 responses and failures leave the grid unchanged; onFinish still closes
				// the dialog, and a failure ends the pull.
				if (code == 200) {
					String response = StringUtils.byteToString(content);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(response);
						// A "status" of "0" means success; otherwise the server's "msg" is shown
						// and the pull ends.
						if (jsonObject.getString("status").equals("0")) {
							Gson gson=new Gson();
							worklist = gson.fromJson(jsonObject.getString("result"), AuthorProductList.class);
							// Example: page 1 with a reply page of "3" sets page to 3 for the next
							// pull-up; an equal or smaller value keeps page.
							int temp = Integer.valueOf(worklist.getPage());
							if(temp > page){
								page = temp;
							}
							if(isUP){
								workListes.clear();
								workListes.addAll(worklist.getList());
							}else{
								workListes.addAll(worklist.getList());
							}
							// The adapter is made on the first successful reply; later replies
							// hand it the updated list.
							if (adapter == null) {
								adapter = new WorkGridAdapter(getActivity(),workListes);
								pull_refresh_work.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged(workListes);
							}
							pull_refresh_work.onRefreshComplete();
						} else {
							UI.showTip(getActivity(), jsonObject.getString("msg"));
							pull_refresh_work.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				pull_refresh_work.onRefreshComplete();
				UI.showTip(getActivity(), "访问失败");
			}
		});
	}
	
}
