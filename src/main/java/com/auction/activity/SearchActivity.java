/*
 * Shows the same category grid as the search screen, with a flat list of filter rows from the
 * search-page endpoint in place of an expandable list. loadSoure posts member_id and, on status
 * "0", hands the parsed search_list to SearchListAdapter. Selections come back through getDatas,
 * which stores each one at its row position in ValuesList. The grid click sets id and cat_id, and
 * the to_share click forwards cat_id, the tile title and ValuesList to SearchResultActivity before
 * finishing.
 */
package com.auction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.auction.activity.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseFragmentActivity implements
		OnSpannerSelectedListener {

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
	 * icon and iconName are parallel, so grid position p shows icon[p] labelled iconName[p].
	 */
	private int[] icon = { R.drawable.nav_li01, R.drawable.nav_li02,
			R.drawable.nav_li03, R.drawable.nav_li04, R.drawable.nav_li05,
			R.drawable.nav_li06, R.drawable.nav_li07, R.drawable.nav_li08 };
	private String[] iconName = { "书法", "国画", "油画", "紫砂", "绞胎瓷", "篆刻",
			"名茶", "其他" };
	private SearchAdapter sim_adapter;
	private List<Arr> arr = new ArrayList<Arr>();
	private List<String> datas = new ArrayList<String>();
	private ArrayList<String> al1 = new ArrayList<String>();
	private ArrayList<String> al2 = new ArrayList<String>();
	private int id = -1;
	private String cat_id;
	private ArrayList<SercherValues> list2 = new ArrayList<SercherValues>();
	private MyListView   listview;
	private SearchListAdapter adpater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		gview = (GridView) findViewById(R.id.sr_view);
		listview= (MyListView) findViewById(R.id.listview);
		to_share = (TextView) findViewById(R.id.to_share);
		sim_adapter = new SearchAdapter(this, icon, iconName);
		gview.setAdapter(sim_adapter);
		loadSoure();
		
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// Positions count down to category ids. For example, tapping 绞胎瓷 at position 4
				// gives id 4, and position 0 gives id 8.
				id = 8 - arg2;
				cat_id = String.valueOf(id);
				sim_adapter.setSeclection(arg2);
				sim_adapter.notifyDataSetChanged();

			};
		});
		
		to_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent=new Intent(SearchActivity.this, SearchResultActivity.class);
				intent.putExtra("cat_id", cat_id);
				// 8 - id turns the category id back into the tapped position for the title. With
				// no tile tapped, id stays -1, cat_id is null and no title is sent.
				if(id>=0){
					intent.putExtra("title", iconName[8-id]);
				}
				// The choices reported by the spinners go along under "values".
				intent.putParcelableArrayListExtra("values", ValuesList);
				startActivity(intent);
				// Finishing here means backing out of the results does not return to this screen.
				finish();
			}
		});
	}
	/**
	 * Unlike Search2Activity, this sets no result code before finishing.
	 */
	public void goBack(View v){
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


			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// Only status 200 is parsed. No progress dialog is shown here, and a failed
				// request is only logged.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(StringUtils
								.byteToString(binaryData));
						String str = jsonObject.getString("status");
						JSONObject json = jsonObject.getJSONObject("result");
						// On status "0", each response builds a new SearchListAdapter over the
						// freshly parsed list. Any other status shows the server's msg as a tip.
						if (str.equals("0")) {
							list = new Gson()
									.fromJson(json.getString("search_list"),
											new TypeToken<ArrayList<SearchList>>() {
											}.getType());
							adpater = new SearchListAdapter(SearchActivity.this,list);
							listview.setAdapter(adpater);

						} else {
							UI.showTip(SearchActivity.this,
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
																	
	// 接口回调
		@Override
		public void getDatas(int postion, SercherValues values) {
			// postion 是填充数据的位置
			if (ValuesList.size() == 0) {
				// Fifteen empty placeholders let set() accept any postion from 0 to 14 before any
				// row has reported a choice.
				for (int i = 0; i < 15; i++) {
					ValuesList.add(new SercherValues());
				}
			}
			ValuesList.set(postion, values);

			Log.i("tag",
					postion + "  " + values.getFile() + "  "
							+ values.getValues());
		}
}
