/*
 * Shows a paged, pull-to-refresh list of orders with status "1" for the member whose id is stored
 * in shared preferences. onViewCreated wires the XListView to this fragment as its listener and
 * links it to the host activity through ShowImage. onResume, onRefresh and addData reload from
 * page 1, while onLoadMore asks for the next page. loadSoure posts the request, and its response
 * handler updates the shared page counter and either builds the adapter or refreshes the shared
 * lists collection.
 */
package com.auction.activity.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.auction.activity.R;
import com.auction.activity.adapter.OrderingAdapter;
import com.auction.activity.entity.OrderList;
import com.auction.activity.impl.ShowImage;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderingFragment extends BaseFragment implements
        XListView.IXListViewListener {

    private XListView lv_find;
    /**
     * Items from the latest response only; each successful parse replaces it.
     */
    private ArrayList<OrderList> list;
    /**
     * Every row on screen; the adapter is built on this same instance, so it is cleared and
     * appended in place, never reassigned.
     */
    private ArrayList<OrderList> lists = new ArrayList<OrderList>();
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a non-empty response.
     */
    private int page = 1;
    private OrderingAdapter adapter;
    /**
     * Records whether the most recent request was a refresh (true) or a load-more (false).
     */
    private boolean isUps;
    private ShowImage showImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fg_find_list, null);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // The host activity must implement ShowImage; otherwise the cast failure is rethrown
            // with a message naming the activity.
            showImage = (ShowImage) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement OnSpannerSelectedListener");
        }
        lv_find = (XListView) view.findViewById(R.id.lv_find);
        // Load-more stays off until a response reports a page number.
        lv_find.setPullLoadEnable(false);
        lv_find.setPullRefreshEnable(true);
        lv_find.setXListViewListener(this);
        // Any touch on the list asks the host to show its top image; returning false lets
        // XListView still handle the scroll and pull gestures.
        lv_find.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                showImage.showTopImage(true);
                return false;
            }
        });
    }

    public void goTop() {
        lv_find.setSelection(0);
    }

    /**
     * Fetches one page; isUP true means a refresh that restarts at page 1 and replaces the rows,
     * false means the current page is fetched and appended.
     */
    private void loadSoure(boolean isSearcher, boolean isUP) {
        RequestParams params = new RequestParams();
        params.put("member_id",
                AppUtils.getStringSharedPreferences(getActivity(), "id", ""));
        params.put("status", "1");
        if (isUP) {
            page = 1;
            isUps = true;
        } else {
            isUps = false;
        }
        params.put("page", page);

        MyAsyncHttpClient.post(ConstantData.ORDERLIST_URL, params,
                new AsyncHttpResponseHandler() {
                    private ProgressDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created per request and dismissed in onFinish, which runs
                        // after either success or failure.
                        dialog = new ProgressDialog(getActivity());
                        dialog.setMessage("正在加载...");
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Ends the pull-to-refresh header whatever the outcome of the request.
                        lv_find.stopRefresh();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Responses with any status code other than 200 are ignored without a
                        // message.
                        if (statusCode == 200) {
                            String str = StringUtils.byteToString(responseBody);
                            Log.i("orderlist", str);
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                if (jsonObject.getString("status").equals("0")) {
                                    JSONObject result = jsonObject
                                            .getJSONObject("result");
                                    JSONArray array = result
                                            .getJSONArray("list");

                                    list = new Gson().fromJson(
                                            array.toString(),
                                            new TypeToken<ArrayList<OrderList>>() {
                                            }.getType());
                                    // Example: page 1 is requested, the server returns page "1"
                                    // with 10 items; temp is not above page, so page stays 1 and
                                    // then becomes 2, and the next load-more asks for page 2. If
                                    // the server reports 3 while page is 2, page jumps to 3, then
                                    // to 4. An empty list leaves page unchanged, so load-more asks
                                    // for the same page again.
                                    int temp = Integer.valueOf(result
                                            .getString("page"));
                                    if (temp > page) {
                                        page = temp;
                                    }
                                    // Load-more stays on whenever the server reports a page above 0.
                                    if (temp > 0) {
                                        lv_find.setPullLoadEnable(true);
                                    } else {
                                        lv_find.setPullLoadEnable(false);
                                    }
                                    if (list != null && list.size() > 0) {
                                        page++;
                                    }
                                    // The first response creates the adapter over lists; later
                                    // ones clear lists on refresh (isUP from the enclosing call)
                                    // or append on load-more.
                                    if (adapter == null) {
                                        lists.addAll(list);
                                        adapter = new OrderingAdapter(
                                                getActivity(), lists, "2");
                                        lv_find.setAdapter(adapter);
                                    } else {
                                        if (isUP) {
                                            lists.clear();
                                        }
                                        lists.addAll(list);
                                        adapter.notifyDataSetChanged(lists);
                                    }

                                } else {
                                    // A server status other than "0" shows the server's msg text
                                    // instead of changing the list.
                                    UI.showTip(getActivity(),
                                            jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Failures change nothing here; onFinish still closes the dialog and stops the
                    // refresh.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });

    }

    /**
     * Public entry for reloading from page 1, the same request as a pull-down refresh.
     */
    public void addData() {
        loadSoure(false, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRefresh() {

        loadSoure(false, true);
    }

    @Override
    public void onLoadMore() {
        // Passes false for isUP, so page is kept and the new rows are appended.
        loadSoure(isUps, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads page 1 on every resume, so coming back to the fragment replaces the rows with
        // fresh data.
        loadSoure(false, true);
    }
}
