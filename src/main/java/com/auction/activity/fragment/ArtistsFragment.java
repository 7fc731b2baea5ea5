/*
 * Loads a category's artists page by page from the server and shows them in a pull-to-refresh
 * list, with an optional keyword and field search. inintView reads cat_id and starts the first
 * load, then addListener wires the touch, row click, pull and search handlers, all of which lead
 * into initDatas. The first successful reply also carries the search options, which inintSpanner
 * turns into two linked spinners whose choices are kept in field2 and fieldValues for later
 * searches. The host activity must implement ShowImage.
 */
package com.auction.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.AuthorActivity;
import com.auction.activity.R;
import com.auction.activity.adapter.ArtistsAdapter;
import com.auction.activity.adapter.SpinnerAdapter;
import com.auction.activity.entity.Author;
import com.auction.activity.entity.AuthorList;
import com.auction.activity.entity.Works;
import com.auction.activity.impl.ShowImage;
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

/**
 * 找到的艺术家
 */
public class ArtistsFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private ArtistsAdapter adaper;
	private RelativeLayout rl_ss;
	private TextView tv_sx;
	private EditText et_search;
	private ShowImage showImage;
	private Spinner sp_filed, sp_values;
	/**
	 * Page sent with the next request; a fresh load resets it to 1 and a reply raises it to the
	 * page the server reports.
	 */
	private int page = 1;
	private AuthorList authorList;
	private String cat_id;
	private ArrayList<Author> authourListes = new ArrayList<Author>();// 艺术家列表
	private ArrayList<Works> worksLists;// 作品类型列表
	private ArrayAdapter<String> fieldAdapter;
	private String[] fieds,fieds2;
	/**
	 * Value titles per search field, one row per field, padded to the longest row; see
	 * inintSpanner.
	 */
	private String[][] fiedvalues;
	/**
	 * Field key and value currently chosen in the spinners, sent only with search requests.
	 */
	private String field2,fieldValues;
	private SpinnerAdapter spinnarAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.artists_fragment, null);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The host activity must implement ShowImage; otherwise the cast fails and is rethrown
		// with the activity's name.
		try {
			showImage = ((ShowImage) getActivity());  
		} catch (ClassCastException e) {
			throw new ClassCastException(getActivity().toString() + " must implement OnSpannerSelectedListener");
		}
		inintView(view);
	}

	/**
	 * Scrolls the list back to its first row.
	 */
	public void goTop(){
		listView.getRefreshableView().setSelection(0);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void addListener() {
		// Every touch on the list asks the host to show its top image; returning false lets the
		// list still handle the touch and scroll.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showImage.showTopImage(true);
				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				 // Each row view is expected to carry an ArtistsAdapter.FindHolder as its tag; its
				 // id and the current cat_id open AuthorActivity.
				 ArtistsAdapter.FindHolder holder=(ArtistsAdapter.FindHolder)view.getTag();
				 String id=holder.id;
				 Intent update=new Intent(getActivity(),AuthorActivity.class);
				 update.putExtra("id", id);
				 update.putExtra("cat_id", cat_id);
				 startActivity(update);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down reloads from page 1 and replaces the list; pull up sends the current
				// page, with the search of the list it extends, and appends the result.
				initDatas(false, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initDatas(isSearchList, false);
			}
		});
		// The search button always starts over at page 1 with the keyword and the spinner choices.
		tv_sx.setOnClickListener(new View.OnClickListener() {//搜索
			@Override
			public void onClick(View v) {
				initDatas(true, true);
			}
		});
		
		
	}

	private void inintView(View view) {
		listView=(PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		sp_filed = (Spinner) view.findViewById(R.id.sp_filed);
		sp_values = (Spinner) view.findViewById(R.id.sp_values);
		rl_ss = (RelativeLayout) view.findViewById(R.id.rl_ss);
		tv_sx = (TextView) view.findViewById(R.id.tv_sx);
		et_search = (EditText) view.findViewById(R.id.et_search);
		// An absent cat_id argument becomes the empty string.
		cat_id = getArguments().getString("cat_id", "");
		
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		// The first load runs before the listeners are attached, and its reply builds the spinners
		// that the search relies on.
		initDatas(false, true);
		addListener();
	}

	/**
	 * Whether the list on screen came from a search, so a pull-up keeps the same filter for the
	 * next page.
	 */
	private boolean isSearchList;
	/**
	 * Posts one page request; isSearcher adds keyword, field and field_value, and isUP starts a
	 * new list at page 1 instead of extending the current one.
	 */
	private void initDatas(boolean isSearcher, boolean isUP) {
		String url=ConstantData.CATAUTHORLIST_URL;
		RequestParams params=new RequestParams();
		// member_id comes from the shared preference "id", empty when unset.
		params.put("member_id",AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
		params.put("cat_id", cat_id);
		
		if (isUP) {
			page = 1;
			isSearchList = isSearcher;
		}
		params.put("page", page);
		if (isSearcher) {
			params.put("keyword", et_search.getText().toString());
			params.put("field", field2);
			params.put("field_value", fieldValues);
		}
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler(){
			private ProgressDialog dialog;
			// A progress dialog is shown for each request and closed in onFinish, which runs after
			// success or failure.
			@Override
			public void onStart() {
				super.onStart();
				dialog=new ProgressDialog(getActivity());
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
				if (code==200) {
					String result=StringUtils.byteToString(content);
					try {
						JSONObject object=new JSONObject(result);
						// A "status" of "0" means success; any other value shows the server's
						// "msg" and ends the pull.
						if (object.getString("status").equals("0")) {
							Gson gson = new Gson();
							authorList = gson.fromJson(object.getString("result"), AuthorList.class);
							// worksLists is only filled once, so the spinners come from the first
							// successful reply; later replies, including those after
							// onRefreshView, do not rebuild them.
							if (worksLists == null) {
								worksLists = authorList.getSearch_list();
								inintSpanner(worksLists);
							}
							// Example: page is 1 and the reply's page is "2", so page becomes 2
							// and the next pull-up asks for page 2; an equal or smaller value
							// leaves page unchanged.
							int temp = Integer.valueOf(authorList.getPage());
							if(temp > page){
								page = temp;
							}
							// A fresh load replaces the list, while a pull-up appends to it.
							if(isUP){
								authourListes.clear();
								authourListes.addAll(authorList.getList());
							}else{
								authourListes.addAll(authorList.getList());
							}
							
							// The adapter is created on the first reply and set on the list; later
							// replies pass the same list back to it.
							if (adaper==null) {
								adaper=new ArtistsAdapter(getActivity(), authourListes);
								listView.setAdapter(adaper);
							}else{
								adaper.notifyDataSetChanged(authourListes);
							}
							listView.onRefreshComplete();
						}else{
							UI.showTip(getActivity(), object.getString("msg"));
							listView.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				listView.onRefreshComplete();
				UI.showTip(getActivity(), "访问失败");
			}
		});
		
	}
	
	/**
	 * Switches to another category: the new id is also stored in the arguments, so a recreated
	 * view reads it in inintView, then page 1 is reloaded without search.
	 */
	public void onRefreshView(String item_id) {
		getArguments().putString("cat_id", item_id);
		cat_id = item_id;
		initDatas(false, true);
	}

	private int filedPosition;
	
	/**
	 * Builds the field spinner from each entry's title, keeps its field key at the same index in
	 * fieds2, and fills the values spinner from a table of value titles.
	 */
	protected void inintSpanner(ArrayList<Works> worksLists) {
		fieds = new String[worksLists.size()];
		fieds2 = new String[worksLists.size()];
		int temp = 0 ;
		for(int i = 0 ; i<worksLists.size(); i++){
			if(worksLists.get(i).getArr().size() > temp){
				temp = worksLists.get(i).getArr().size() ;
			}
		}
		// The table is as wide as the longest value list, so shorter rows end in nulls; with lists
		// of 3 and 5 values it is 2 by 5, and row 0 holds nulls at 3 and 4.
		fiedvalues = new String[worksLists.size()][temp];
		for (int i = 0; i < worksLists.size(); i++) {
			fieds[i] = worksLists.get(i).getTitle();
			fieds2[i] = worksLists.get(i).getField();
			
			for(int j = 0 ; j < worksLists.get(i).getArr().size() ; j++){
				fiedvalues[i][j]=worksLists.get(i).getArr().get(j).getTitle();	
			}
		}
		fieldAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, fieds);
		sp_filed.setAdapter(fieldAdapter);
		sp_filed.setSelection(0, true);
		spinnarAdapter=new SpinnerAdapter(getActivity(),0,fiedvalues);
		sp_values.setAdapter(spinnarAdapter);
		sp_values.setSelection(0, true);
		// The defaults match the first field and its first value, set before the listeners are
		// attached.
		field2 = fieds2[0];
		fieldValues = fiedvalues[filedPosition][0];
		sp_filed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				field2 = fieds2[position];
				// Picking a field swaps in a values adapter for that row and records the row in
				// filedPosition, which the values listener uses to look up the chosen value.
				spinnarAdapter= new SpinnerAdapter(getActivity(),position,fiedvalues);
				sp_values.setAdapter(spinnarAdapter);
				
				filedPosition = position;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		sp_values.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The value is read from the row of the last chosen field.
				fieldValues = fiedvalues[filedPosition][position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}


	
	
}
