/*
 * Builds a search screen with a grid of eight category tiles and an expandable list of filter
 * groups loaded from the search-page endpoint, then passes the chosen category and filters to
 * SearchResultActivity. loadSoure fills svList and arrayLists and installs myAdapter. After that,
 * each child click records one choice per group in valuesList and refreshes the adapter. The grid
 * click sets id and cat_id, and the to_share click reads both when it builds the intent. The back
 * key and goBack both set result 1017 before finishing.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.adapter.MyAdapter;
import com.auction.activity.adapter.SearchAdapter;
import com.auction.activity.adapter.SearchListAdapter;
import com.auction.activity.entity.Arr;
import com.auction.activity.entity.SearchList;
import com.auction.activity.entity.SercherValues;
import com.auction.activity.impl.OnSpannerSelectedListener;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Search2Activity extends BaseFragmentActivity implements
		OnSpannerSelectedListener {

	private SearchListAdapter adpater;
	private List<Map<String, Object>> data_list;
	private List<SearchList> list;
	private Spinner sp_filed_size;
	private String field;
	private String field_value;
	private Spinner sp_filed_monney;
	private String field1;
	private String field_value1;
	private GridView gview;
	private TextView to_share;
	/**
	 * icon and iconName are parallel arrays: the tile at grid position p shows icon[p] with the
	 * label iconName[p].
	 */
	private int[] icon = { R.drawable.nav_li01, R.drawable.nav_li02,
			R.drawable.nav_li03, R.drawable.nav_li04, R.drawable.nav_li05,
			R.drawable.nav_li06, R.drawable.nav_li07, R.drawable.nav_li08 };
	private String[] iconName = { "书法", "国画", "油画", "紫砂", "瓷器", "篆刻",
			"名茶", "其他" };
	private SearchAdapter sim_adapter;
	private ArrayList<String> al1 = new ArrayList<String>();
	private ArrayList<String> al2 = new ArrayList<String>();
	/**
	 * Stays -1 until a tile is tapped; -1 means no category id and no title go to the results
	 * screen.
	 */
	private int id = -1;
	private String cat_id;
	private ArrayList<SercherValues> list2 = new ArrayList<SercherValues>();
	/**
	 * Holds one slot per filter group, indexed by group position, and is filled lazily by the
	 * child click listener.
	 */
	public ArrayList<SercherValues> valuesList=new ArrayList<SercherValues>();
	private List<SercherValues>svList;
	private List<ArrayList<Arr>>arrayLists;
	private ExpandableListView listview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search2);
		gview = (GridView) findViewById(R.id.sr_view);
		listview = (ExpandableListView) findViewById(R.id.expandableListView);
		listview.setGroupIndicator(null);
		to_share = (TextView) findViewById(R.id.to_share);
		sim_adapter = new SearchAdapter(this, icon, iconName);
		gview.setAdapter(sim_adapter);
		loadSoure();

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// Grid positions count down to category ids: position 0 gives 8 and position 7
				// gives 1. For example, tapping 油画 at position 2 gives id 6 and cat_id "6".
				id = 8 - arg2;
				cat_id = String.valueOf(id);
				// Marks the tapped tile as selected in the adapter, and the refresh redraws the
				// grid with that highlight.
				sim_adapter.setSeclection(arg2);
				sim_adapter.notifyDataSetChanged();

			};
		});
		to_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(Search2Activity.this,
						SearchResultActivity.class);
				intent.putExtra("cat_id", cat_id);
				// iconName[8 - id] reverses the grid mapping, so id 6 recovers position 2 and the
				// title 油画. With no tile tapped, cat_id is null and no title extra is added.
				if (id >= 0) {
					intent.putExtra("title", iconName[8 - id]);
				}
				intent.putParcelableArrayListExtra("values", valuesList);
				startActivity(intent);
				// Finishing here removes this screen, so backing out of the results does not
				// return to it.
				finish();
			}
		});
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The row's tag holds the adapter's ViewHolder, whose text is the label of the
				// tapped choice.
				MyAdapter.ViewHolder viewholder = (MyAdapter.ViewHolder)v.getTag();
				String temp =viewholder.textView.getText().toString();
				HashMap<Integer, List<Boolean>> hashMap=MyAdapter.getStatusHashMap();
					// Only the tapped child in this group is marked true, so each group keeps a
					// single selection.
					List<Boolean> list = hashMap.get(groupPosition);
					for (int j = 0; j < list.size(); j++) {
						if (j == childPosition) {
							list.set(j, true);
						} else {
							list.set(j, false);
						}
					}
				// Fifteen empty placeholders are created on first use so that set() can write at
				// any group index from 0 to 14.
				if(valuesList.size()==0){
					for(int i =0;i<15;i++){
						valuesList.add(new SercherValues());
					}
				}
				SercherValues sercherValues = new SercherValues();
				sercherValues.setFile(svList.get(groupPosition).getFile());
				sercherValues.setValues(temp);
				// The id records the child position, where child 0 is the "全部" entry added in
				// loadSoure. A non-null id is what makes SearchResultActivity send this entry as a
				// filter.
				sercherValues.setId(Integer.toString(childPosition));
				valuesList.set(groupPosition, sercherValues);
				// A child click can only happen after loadSoure has installed myAdapter, so
				// svList, arrayLists and myAdapter are already set at this point.
				myAdapter.notifyDataSetChanged(svList, arrayLists,hashMap,temp,groupPosition);
				return true;
			}
		});
	}

	public void goBack(View v) {
		// Result code 1017 is set on this path and on the back key, so the caller sees the same
		// code either way.
		setResult(1017);
		finish();
	};

	private void loadSoure() {
		String url = ConstantData.SEARCHPAGE_URL;
		RequestParams params = new RequestParams();
		// The stored "id" preference is sent as member_id, or an empty string when the lookup
		// yields null.
		if (AppUtils.getStringSharedPreferences(this, "id", "") != null) {
			params.add("member_id",
					AppUtils.getStringSharedPreferences(this, "id", null));
		} else {
			params.add("member_id", "");
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(url, params, new AsyncHttpResponseHandler() {
			private ProgressDialog dialog;

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is created in onStart and dismissed in onFinish, which runs after
				// either success or failure.
				dialog = new ProgressDialog(Search2Activity.this);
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
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// Only status 200 is parsed. Other codes, JSON errors and request failures leave
				// the filter list empty and only log.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(StringUtils
								.byteToString(binaryData));
						String str = jsonObject.getString("status");
						JSONObject json = jsonObject.getJSONObject("result");
						// A status of "0" means success; any other status shows the server's msg
						// as a tip.
						if (str.equals("0")) {
							list = new Gson()
									.fromJson(json.getString("search_list"),
											new TypeToken<ArrayList<SearchList>>() {
											}.getType());
							svList=new ArrayList<SercherValues>();
							arrayLists=new ArrayList<ArrayList<Arr>>();
							// Each server group becomes one header holding its field name and
							// title, plus a child list that starts with a synthetic "全部" entry
							// followed by the server's own arr entries. For example, a group with
							// 3 options gets 4 children, with "全部" at position 0.
							for(int i =0;i<list.size();i++){
								ArrayList<Arr> arrayList = new ArrayList<Arr>();
								Arr arr = new Arr();
								arr.setTitle("全部");
								arrayList.add(arr);
								SercherValues values = new SercherValues();
								values.setFile(list.get(i).getField());
								values.setValues(list.get(i).getTitle());
								svList.add(values);
								arrayList.addAll(list.get(i).getArr());
								arrayLists.add(arrayList);
							}
							myAdapter = new MyAdapter(Search2Activity.this, svList, arrayLists);
							listview.setAdapter(myAdapter);
						} else {
							UI.showTip(Search2Activity.this,
									jsonObject.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData,
					Throwable error) {
				Log.i("test", "请求失败！");
			}
		});

	}

	private MyAdapter myAdapter;
	private List<Arr> arr = new ArrayList<Arr>();
	private List<String> datas = new ArrayList<String>();

	// 接口回调
	@Override
	public void getDatas(int postion, SercherValues values) {
		// postion 是填充数据的位置
		if(ValuesList.size()==0){
			for(int i =0;i<15;i++){
				ValuesList.add(new SercherValues());
			}
		}
		ValuesList.set(postion, values);

		Log.i("tag", postion + "  " + values.getFile() + "  " + values.getValues());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the key-down event of the back key finishes with result 1017; the key-up event
			// goes to the superclass.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				setResult(1017);
				finish();

				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
