/*
 * Shows the logged-in member's works in a pull-to-refresh grid and pages through them from the
 * server. Pulling down reloads page 1 and replaces the list. Pulling up requests the stored page
 * number and appends to the list. Each request posts the member id from shared preferences, and on
 * success fills workListes, the list the single WorkGridAdapter renders. Tapping a cell opens one
 * of three detail screens chosen by its auction status. Leaving the screen, by its back view or
 * the back key, sets result code 916.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberProductActivity extends BaseFragmentActivity {
    private PullToRefreshGridView pull_refresh_work;// 可下拉刷新的GridView
    private ImageView iv_go_top;
    /**
     * Page number sent with the next request; reset to 1 on refresh and otherwise raised only to a
     * larger page the server reports.
     */
    private int page = 1;
    /**
     * True while the latest request is a pull-down refresh and false while it is a pull-up load.
     */
    private boolean isUps;
    private WorkList worklist;
    private ArrayList<Works> worksLists;
    private WorkGridAdapter adapter;// 适配器
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps working on the same instance.
     */
    private ArrayList<WorkProduct> workListes = new ArrayList<WorkProduct>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberwork_list);
        inint();
        addListener();
    }

    private void addListener() {
        pull_refresh_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // The clicked cell's tag is the adapter's FindHolder, which carries the work's
                // auction status and id.
                WorkGridAdapter.FindHolder findholder = (WorkGridAdapter.FindHolder) arg1.getTag();
                int status = findholder.auction_status;
                String ids = findholder.id;
                // Status 1 and 2 each open their own screen, 3 and 4 share the end screen, and any
                // other status does nothing; every target gets the id under "cat_id".
                switch (status) {
                case 1:
                    Intent intent1 = new Intent(
                            MyMemberProductActivity.this,
                            ShuFaDetialActivity.class);
                    intent1.putExtra("cat_id", ids);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(
                            MyMemberProductActivity.this,
                            ShuFaWoMoneyActivity.class);
                    intent2.putExtra("cat_id", ids);
                    startActivity(intent2);
                    break;
                case 3:
                case 4:
                    Intent intent3 = new Intent(
                            MyMemberProductActivity.this,
                            ShuFaDetialEndActivity.class);
                    intent3.putExtra("cat_id", ids);
                    startActivity(intent3);
                    break;
                default:
                    break;
                }
            }
        });
        pull_refresh_work
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        // Pull-down goes through the refresh path, which resets page to 1 and
                        // clears the list when the response arrives.
                        initDatas(false, true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridView> refreshView) {
                        initDatas(isUps, false);
                    }
                });
    }

    private void inint() {
        pull_refresh_work = (PullToRefreshGridView) findViewById(R.id.pull_refresh_work);
        iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
        // BOTH turns on the header (pull-down) and the footer (pull-up) gestures; the two labels
        // below are set on the header and footer layouts separately.
        pull_refresh_work.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_work.getLoadingLayoutProxy(true, false)
                .setPullLabel("下拉刷新");
        pull_refresh_work.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉加载更多");
        // First load behaves like a pull-down refresh: page 1, list replaced.
        initDatas(false, true);
        pull_refresh_work.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                // Any change of scroll state makes the back-to-top button visible; only tapping it
                // hides it again.
                iv_go_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2,
                    int arg3) {

            }
        });
        iv_go_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iv_go_top.setVisibility(View.GONE);
                // Scrolls the inner GridView, not the pull-to-refresh wrapper, back to its first
                // item.
                pull_refresh_work.getRefreshableView()
                        .smoothScrollToPosition(0);
            }
        });
    }

    /**
     * Builds and posts one page request; the response handler closes over isUP to decide between
     * replacing and appending, so each call's result is applied by the mode it was made in.
     */
    private void initDatas(boolean isSearcher, boolean isUP) {
        String url = ConstantData.GCL;
        RequestParams params = new RequestParams();
        // The member id comes from the "id" preference, with an empty string sent when it is
        // absent.
        params.put("member_id", AppUtils.getStringSharedPreferences(MyMemberProductActivity.this, "id", ""));
        // Refresh resets paging before page is read into the params below; a pull-up keeps
        // whatever page the last response left.
        if (isUP) {
            page = 1;
            isUps = true;
        } else {
            isUps = false;
        }
        params.put("page", page);
        MyAsyncHttpClient.post(url, params,
                new AsyncHttpResponseHandler() {
                    // A fresh progress dialog per request, shown in onStart and dismissed in
                    // onFinish, so the grid is covered while each load runs.
                    private ProgressDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = new ProgressDialog(
                                MyMemberProductActivity.this);
                        dialog.setMessage("正在加载...");
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1,
                            byte[] arg2) {
                        // Only HTTP 200 is parsed; other success codes skip the body and the
                        // refresh indicator.
                        if (arg0 == 200) {
                            String result = StringUtils
                                    .byteToString(arg2);
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        result);
                                // A status of "0" marks a good response whose "result" object is
                                // decoded by Gson into WorkList; any other status shows the
                                // server's "msg".
                                if (jsonObject.getString("status")
                                        .equals("0")) {
                                    worklist = new Gson().fromJson(
                                            jsonObject
                                                    .getString("result"),
                                            WorkList.class);
                                    // worksLists is filled from the first successful response only
                                    // and kept on later ones.
                                    if (worksLists == null) {
                                        worksLists = worklist.getSearch_list();
                                    }
                                    // The server's page string replaces page only when larger:
                                    // with page 1 and a reported "2", page becomes 2 and the next
                                    // pull-up sends 2; a reported "1" leaves page unchanged.
                                    int temp = Integer.valueOf(worklist.getPage());
                                    if (temp>page) {
                                        page = temp;
                                    }
                                    // Refresh replaces the grid's items with this page; a pull-up
                                    // appends this page after the ones already shown.
                                    if (isUP) {
                                        workListes.clear();
                                        workListes.addAll(worklist.getList());
                                    }else {
                                        workListes.addAll(worklist.getList());
                                    }

                                    // The adapter is built and attached on the first success;
                                    // later responses only notify it with the same list.
                                    if (adapter == null) {
                                        adapter = new WorkGridAdapter(
                                                MyMemberProductActivity.this,
                                                workListes);
                                        pull_refresh_work
                                                .setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged(workListes);
                                    }
                                    // Each handled outcome ends the pull gesture so the header or
                                    // footer stops showing its loading state.
                                    pull_refresh_work.onRefreshComplete();
                                }else {
                                    UI.showTip(MyMemberProductActivity.this, jsonObject.getString("msg"));
                                    pull_refresh_work.onRefreshComplete();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pull_refresh_work.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1,
                            byte[] arg2, Throwable arg3) {
                        // Network or server errors show a generic tip and end the pull gesture;
                        // the list keeps its current items.
                        UI.showTip(MyMemberProductActivity.this, "访问失败");
                        pull_refresh_work.onRefreshComplete();
                    }
                });
    }

    /**
     * Result code 916 lets the starting screen tell that this screen was closed by the user.
     */
    public void goBack(View v) {
        setResult(916);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same 916 result as goBack before finishing, then still passes the
        // event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(916);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
