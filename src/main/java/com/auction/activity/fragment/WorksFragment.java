/*
 * Shows a category's works in a pull-to-refresh grid, loaded a page at a time by POST requests to
 * the category product list URL. Setup reads the category and filter values from the arguments,
 * loads page 1 and then attaches the listeners. initDatas sends every request; each reply either
 * replaces or extends workListes, which the one WorkGridAdapter displays. The first successful
 * reply also carries filter definitions that fill the two spinners once. The spinner selections
 * set field2 and fieldValues, which search requests send.
 */
package com.auction.activity.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.adapter.SpinnerAdapter;
import com.auction.activity.adapter.WorkGridAdapter;
import com.auction.activity.entity.WorkList;
import com.auction.activity.entity.WorkProduct;
import com.auction.activity.entity.Works;
import com.auction.activity.impl.ShowImage;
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

public class WorksFragment extends BaseFragment
{

	private PullToRefreshGridView pull_refresh_work;

	private WorkGridAdapter adapter;

	private ShowImage showImage;

	/**
	 * Last parsed response; it supplies the page number, the items and, the first time, the filter
	 * definitions.
	 */
	private WorkList worklist;

	/**
	 * Filter definitions from the first successful response; once set, they stay non-null, so the
	 * spinners are built only once.
	 */
	private ArrayList<Works> worksLists;

	private TextView tv_sx;

	private Spinner sp_filed, sp_values;

	private String[] fieds, fieds2;

	/**
	 * One row of value titles per field, padded to the longest row, so shorter rows end in nulls.
	 */
	private String[][] fiedvalues;

	private SpinnerAdapter spinnarAdapter;

	private ArrayAdapter<String> fieldAdapter, valuesAdapter;

	/**
	 * Index of the selected field row; the values spinner reads from this row of fiedvalues.
	 */
	private int filedPosition;

	private LinkedList<String> mListItems;

	private String cat_id,
			field2;

	private String[] field;

	private EditText et_search;

	private String[] fileds;

	private String fieldValues;

	private boolean isSearchList;

	/**
	 * Page number sent with each request; reset loads set it to 1, and a response raises it only
	 * when it reports a larger page.
	 */
	private int page = 1;

	private String[][] valuesFiled;

	/**
	 * The list handed to the adapter; reset loads clear it and pull-ups append to it.
	 */
	private ArrayList<WorkProduct> workListes = new ArrayList<WorkProduct>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = View.inflate(getActivity(), R.layout.work_fragment, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		try
		{
			// The host activity must implement ShowImage; otherwise a ClassCastException is thrown
			// here.
			showImage = (ShowImage) getActivity();
		} catch (ClassCastException e)
		{
			throw new ClassCastException(getActivity().toString()
					+ " must implement OnSpannerSelectedListener");
		}
		// inint dereferences getArguments(), so the fragment must be created with an arguments
		// bundle.
		inint(view);

	}

	public void goTop()
	{
		pull_refresh_work.getRefreshableView().smoothScrollToPosition(0);
	}

	private void addListener()
	{
		pull_refresh_work.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Every change of scroll state, including a return to idle, asks the host to show
				// its top image.
				showImage.showTopImage(true);

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
			}
		});

		pull_refresh_work.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The adapter stores a holder with the status and id in each cell's tag; the
				// status picks the detail screen. For example, status 2 opens ShuFaWoMoneyActivity
				// with the id as the cat_id extra. Any other status opens nothing.
				WorkGridAdapter.FindHolder findholder = (WorkGridAdapter.FindHolder) view.getTag();
				int status = findholder.auction_status;
				String ids = findholder.id;
				Intent intent;
				switch (status)
				{
				case 1:// 拍卖中
					intent = new Intent(getActivity(),
							ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					startActivity(intent);
					break;
				case 2:// 未付款
					intent = new Intent(getActivity(),
							ShuFaWoMoneyActivity.class);
					intent.putExtra("cat_id", ids);
					startActivity(intent);
					break;
				case 3:// 已结束
					intent = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent.putExtra("cat_id", ids);
					startActivity(intent);
					break;
				}

			}
		});

		// Pull-down reloads page 1 without filters. Pull-up asks for the next page and sends the
		// search parameters only if the list it extends was a search.
		pull_refresh_work.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView)
			{
				initDatas(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView)
			{
				initDatas(isSearchList, false);
			}
		});

		tv_sx.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The filter button starts a search from page 1 with the current keyword and
				// spinner values, and marks the list as a search for later pull-ups.
				initDatas(true, true);

			}
		});
	}

	/**
	 * 点击分类刷新当前view
	 * 
	 * @param itemId
	 */
	public void onRefreshView(String itemId)
	{
		// Storing the id in the arguments lets a recreated view read the same category in inint;
		// the reload is unfiltered, so isSearchList becomes false.
		getArguments().putString("cat_id", itemId);
		cat_id = itemId;
		initDatas(false, true);
	}

	private void inint(View view)
	{

		pull_refresh_work = (PullToRefreshGridView) view
				.findViewById(R.id.pull_refresh_work);
		sp_filed = (Spinner) view.findViewById(R.id.sp_filed);
		sp_values = (Spinner) view.findViewById(R.id.sp_values);
		tv_sx = (TextView) view.findViewById(R.id.tv_sx);
		et_search = (EditText) view.findViewById(R.id.et_search);
		// Missing arguments default to empty strings.
		cat_id = getArguments().getString("cat_id", "");
		field2 = getArguments().getString("filed", "");
		fieldValues = getArguments().getString("field_value", "");
		// BOTH turns on pull-down for a reset and pull-up for the next page.
		pull_refresh_work.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_work.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pull_refresh_work.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉加载更多");

		// The first load is unfiltered and starts at page 1.
		initDatas(false, true);
		addListener();
	}

	/**
	 * isSearcher adds the keyword and filter parameters; isUP resets to page 1 and replaces the
	 * list instead of appending to it.
	 */
	private void initDatas(boolean isSearcher, boolean isUP)
	{
		String url = ConstantData.CATPRODUCTLIST_URL;

		RequestParams params = new RequestParams();
		params.put("cat_id", cat_id);
		// A reset request records in isSearchList whether it searched; the next pull-up reads it as its
		// search flag.
		if (isUP)
		{
			page = 1;
			isSearchList = isSearcher;
		}

		params.put("page", page);
		if (isSearcher)
		{
			params.put("keyword", et_search.getText().toString());
			params.put("field", field2);
			// field_value is left out when no value is selected or it is empty.
			if (!StringUtils.isEmpty(fieldValues))
			{
				params.put("field_value", fieldValues);
			}
			params.put("keyword", et_search.getText().toString());
		}

		// The request runs asynchronously, so the callbacks below run after this method returns.
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler()
		{

			// Each request gets its own dialog, shown in onStart and dismissed in onFinish.
			private ProgressDialog dialog;

			@Override
			public void onStart()
			{
				super.onStart();
				dialog = new ProgressDialog(getActivity());
				dialog.setMessage("正在加载...");
				dialog.show();
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				// Only a 200 status is parsed.
				if (arg0 == 200)
				{
					String response = StringUtils.byteToString(arg2);
					JSONObject jsonObject;
					try
					{
						jsonObject = new JSONObject(response);

						// A status of "0" means success; any other status shows the server's msg.
						if (jsonObject.getString("status").equals("0"))
						{
							worklist = new Gson().fromJson(
									jsonObject.getString("result") + "",
									WorkList.class);

							// Filter definitions are taken only from the first successful
							// response.
							if (worksLists == null)
							{
								worksLists = worklist.getSearch_list();
								inintSpanner(worksLists);
							}

							// For example, with page at 1, a response page of "2" sets page to 2,
							// while "1" leaves it at 1. A page value that is not numeric throws
							// NumberFormatException.
							int temp = Integer.valueOf(worklist.getPage());
							if (temp > page)
							{
								page = temp;
							}
							if (isUP)
							{
								workListes.clear();
								workListes
										.addAll(worklist
												.getList());
							} else
							{
								workListes
										.addAll(worklist
												.getList());
							}
							// The adapter is created once over workListes; later loads only notify
							// it of changes.
							if (adapter == null)
							{
								adapter = new WorkGridAdapter(getActivity(),
										workListes);
								pull_refresh_work.setAdapter(adapter);
							} else
							{
								adapter.notifyDataSetChanged(workListes);
							}

							pull_refresh_work.onRefreshComplete();
						} else
						// 状态不为0
						{
							UI.showTip(getActivity(),
									jsonObject.getString("msg"));
							pull_refresh_work.onRefreshComplete();
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
					}

				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3)
			{
				// A failure stops the refresh indicator and shows a generic tip.
				pull_refresh_work.onRefreshComplete();
				UI.showTip(getActivity(), "访问失败");
			}
		});

	}

	protected void inintSpanner(ArrayList<Works> lists)
	{
		// temp ends as the longest arr size; for arrs of sizes 3 and 5 the table is 2×5, and row 0
		// holds nulls at indexes 3 and 4.
		int temp = 0;
		fieds = new String[lists.size()];
		fieds2 = new String[lists.size()];
		for (int i = 0; i < lists.size(); i++)
		{
			if (lists.get(i).getArr().size() > temp)
			{
				temp = lists.get(i).getArr().size();
			}
		}

		fiedvalues = new String[lists.size()][temp];
		for (int i = 0; i < lists.size(); i++)
		{
			fieds[i] = lists.get(i).getTitle();
			fieds2[i] = lists.get(i).getField();
			for (int j = 0; j < lists.get(i).getArr().size(); j++)
			{
				fiedvalues[i][j] = lists.get(i).getArr().get(j).getTitle();
			}
		}

		fieldAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, fieds);
		sp_filed.setAdapter(fieldAdapter);
		sp_filed.setSelection(0, true);

		// SpinnerAdapter gets the whole table plus a row index, here row 0 for the first field.
		spinnarAdapter = new SpinnerAdapter(getActivity(), 0, fiedvalues);
		sp_values.setAdapter(spinnarAdapter);
		sp_values.setSelection(0, true);

		// This default needs at least one definition, and that first definition needs at least one
		// value; otherwise the array access throws.
		field2 = fieds2[0];
		fieldValues = fiedvalues[filedPosition][0];
		sp_filed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Changing the field swaps in an adapter for that field's row of values.
				// fieldValues keeps its old value until a value is selected.
				field2 = fieds2[position];
				spinnarAdapter = new SpinnerAdapter(getActivity(), position,
						fiedvalues);
				sp_values.setAdapter(spinnarAdapter);
				filedPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});

		sp_values.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The value is read from the row of the currently selected field.
				fieldValues = fiedvalues[filedPosition][position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
	}

}
