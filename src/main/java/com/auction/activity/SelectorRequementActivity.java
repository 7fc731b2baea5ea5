/*
 * Shows a filter screen: an eight-cell category grid and two spinners whose options come from a
 * server request sent once from onCreate. Tapping a grid cell records a category id and highlights
 * that cell through the adapter. Choosing a spinner item records a filter title and which spinner
 * it came from. The three values live in fields shared by the listeners and are read only when the
 * confirm view is tapped, which passes them to WorkListActivity and closes this screen.
 */
package com.auction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.adapter.SelectorAdapter;
import com.auction.activity.entity.Arr;
import com.auction.activity.entity.SearchList;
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
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 筛选界面
 */
public class SelectorRequementActivity extends Activity {

	private GridView gview;
	private TextView to_share;
	private Spinner sp_filed_monney, sp_filed_size;
	private SelectorAdapter sim_adapter;
	private List<Map<String, Object>> data_list;
	/**
	 * icon and iconName are parallel eight-entry arrays given to the adapter together, and the
	 * category arithmetic in the grid listener assumes exactly eight cells.
	 */
	private int[] icon = { R.drawable.nav_li01, R.drawable.nav_li02,
			R.drawable.nav_li03, R.drawable.nav_li04, R.drawable.nav_li05,
			R.drawable.nav_li06, R.drawable.nav_li07, R.drawable.nav_li08 };
	private String[] iconName = { "书法", "国画", "油画", "紫砂", "绞胎瓷", "篆刻",
			"名茶", "其他" };
	private String cat_id;
	private String field;
	private String field_value;
	private List<SearchList> list;
	/**
	 * Every option from every search list in the response is appended here in response order; the
	 * spinners use only the two title lists below.
	 */
	private List<Arr> arr = new ArrayList<Arr>();
	/**
	 * Once the response holds at least one search list, index 0 of each title list is "全部", so a
	 * spinner position is also the index into its title list.
	 */
	private ArrayList<String> sizeTitles = new ArrayList<String>();
	private ArrayList<String> priceTitles = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selecte_requirement);
		gview = (GridView) findViewById(R.id.sr_view);
		to_share = (TextView) findViewById(R.id.to_share);
		sp_filed_monney = (Spinner) findViewById(R.id.sp_filed_monney);
		sp_filed_size = (Spinner) findViewById(R.id.sp_filed_size);
		sim_adapter = new SelectorAdapter(SelectorRequementActivity.this, icon,
				iconName);
		gview.setAdapter(sim_adapter);
		// The request is asynchronous, so until its response arrives both title lists are empty
		// and neither spinner has an adapter.
		loadSoure();
		
		sp_filed_monney
				.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View view,
							int position, long rowid) {
						// Both spinners write the same two fields, so whichever spinner reported a
						// selection last decides field and field_value; search1 marks the price
						// list.
						field = priceTitles.get(position);
						field_value = "search1";
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		sp_filed_size
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View view,
							int position, long id) {
						// search2 marks the size list, which is filled from the first search list
						// in the response.
						field = sizeTitles.get(position);
						field_value = "search2";
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		gview.setOnItemClickListener(new OnItemClickListener() {
			// 分类编号按倒序对应网格位置
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// Position 0 yields "8" and position 7 yields "1"; cat_id stays null until a cell
				// is tapped, and the null is what goes into the intent then.
				cat_id = String.valueOf(8 - position);
				sim_adapter.setSeclection(position);
				sim_adapter.notifyDataSetChanged();
			}
		});
		to_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SelectorRequementActivity.this,
						WorkListActivity.class);
				i.putExtra("cat_id", cat_id);
				// The receiver must read this value under the exact key "filed".
				i.putExtra("filed", field);
				i.putExtra("field_value", field_value);
				startActivity(i);
				finish();
			}
		});
	}

	// 点击了标题栏的返回按钮
	public void goBack(View v) {
		finish();
	}

	// 筛选界面
	private void loadSoure() {

		RequestParams params = new RequestParams();
		// The stored "id" preference identifies the member; an empty string is sent when none is
		// saved.
		params.add("member_id", AppUtils.getStringSharedPreferences(this, "id",
				""));
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(ConstantData.SEARCHPAGE_URL, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (statusCode == 200) {
							try {
								String response = StringUtils
										.byteToString(responseBody);
								JSONObject jsonObject = new JSONObject(response);
								String status = jsonObject.getString("status");
								// Only status "0" fills the spinners; any other status shows the
								// server's msg text instead.
								if (status.equals("0")) {
									JSONObject json = jsonObject
											.getJSONObject("result");
									Gson gson = new Gson();
									list = gson.fromJson(
											json.getString("search_list"),
											new TypeToken<ArrayList<SearchList>>() {
											}.getType());
									for (SearchList searchList : list) {
										for (int i = 0; i < searchList.getArr()
												.size(); i++) {
											arr.add(searchList.getArr()
													.get(i));
										}
									}
									// An empty search_list leaves both title lists empty; a single
									// list gives the size spinner real options while the price
									// spinner holds only "全部".
									if (list.size() > 0) {
										sizeTitles.add("全部");
										priceTitles.add("全部");
										ArrayList<Arr> sizeOptions = list.get(0).getArr();
										for (Arr option : sizeOptions) {
											sizeTitles.add(option.getTitle());
										}
										if (list.size() > 1) {
											ArrayList<Arr> priceOptions = list.get(1)
													.getArr();
											for (Arr option : priceOptions) {
												priceTitles.add(option.getTitle());
											}
										}
									}
									ArrayAdapter<String> adapter = new ArrayAdapter<String>(
											SelectorRequementActivity.this,
											android.R.layout.simple_spinner_dropdown_item,
											priceTitles);
									ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
											SelectorRequementActivity.this,
											android.R.layout.simple_spinner_dropdown_item,
											sizeTitles);
									sp_filed_monney.setAdapter(adapter);
									sp_filed_size.setAdapter(adapter2);
								} else {
									String msg = jsonObject.getString("msg");
									UI.showTip(SelectorRequementActivity.this,
											msg);
								}

							} catch (JSONException e) {
								// Malformed JSON or a missing key lands here, leaving the spinners
								// without options.
								e.printStackTrace();
							}
						}
					}

					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.i("test", "请求失败！");
					}
				});

	}
}
