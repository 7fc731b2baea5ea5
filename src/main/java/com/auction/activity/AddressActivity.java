/*
 * Shows the signed-in member's saved delivery addresses and lets one be picked as default.
 * loadSoure posts the member id, parses result.list from the reply into AddressInfo objects and
 * rebuilds the AddressListAdapter. It runs from onCreate, again from each onResume, and whenever
 * the adapter calls isFlush. Tapping a row sends that row's id to the default-address endpoint and
 * closes the screen when the server reports status "0". listAdd is shared between the two
 * requests, because setDefaultAddress indexes into the list the last successful load produced.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.auction.activity.adapter.AddressListAdapter;
import com.auction.activity.entity.AddressInfo;
import com.auction.activity.models.AddressListModel;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends BaseFragmentActivity implements
        AddressListAdapter.AddressIsFlush {

    private ListView listView;
    private ImageView iv_go_top;
    private AddressListAdapter adapter;
    private List<AddressListModel> list;
    /**
     * Replaced on each successful load; row positions from the list view index into it, so it must
     * be loaded before a row can be tapped.
     */
    private List<AddressInfo> listAdd;
    /**
     * Dialog handed over by the adapter through isFlush; once set it stays set, so every later
     * load uses it instead of opening its own.
     */
    private ProgressDialog  dialogAdder;
    private LinearLayout add_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address);
        listView = (ListView) findViewById(R.id.listview);
        iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
        add_address = (LinearLayout) findViewById(R.id.add_address);
        loadSoure();
        addListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list after AddressOrAddActivity, started by the add button,
        // finishes.
        loadSoure();
    }

    public void goBack(View v) {
        finish();
    }

    private void addListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Any change of scroll state, even coming to rest at the top, makes the go-to-top
                // button visible; only its own click hides it again.
                iv_go_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(AddressActivity.this,
                        AddressOrAddActivity.class);
                startActivity(intent);
            }

        });

        iv_go_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                iv_go_top.setVisibility(View.GONE);
                // Jumps straight to the first row.
                listView.setSelection(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row's position, used as the index into listAdd.
                setDefaultAddress(arg2);
            }
        });
    }

    /**
     * 设为默认
     */
    private void setDefaultAddress(int position) {
        // Sends the chosen address id with the stored member id. A progress dialog covers the
        // request from onStart to onFinish, which the library calls around both success and
        // failure.
        RequestParams params = new RequestParams();
        params.add("id", listAdd.get(position).getId());
        params.add("member_id",
                AppUtils.getStringSharedPreferences(this, "id", ""));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ConstantData.MEMBERADDRESSDELSDEFAULT_URL, params,
                new AsyncHttpResponseHandler() {
                    private ProgressDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = new ProgressDialog(
                                AddressActivity.this);
                        dialog.setMessage("正在获取地址信息...");
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        StringUtils.byteToString(responseBody));
                                if (jsonObject.getString("status").equals("0")) {
                                    // On status "0" the whole screen closes and returns to the
                                    // caller without setting a result code; the list is not
                                    // reloaded.
                                    finish();
                                } else {
                                    UI.showTip(AddressActivity.this, jsonObject.getString("msg"));
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadSoure() {

        // Fetches the list for the stored member id; when the id preference is absent, an empty
        // member_id is posted.
        RequestParams params = new RequestParams();
        params.add("member_id",
                AppUtils.getStringSharedPreferences(this, "id", ""));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(ConstantData.MEMBERADDRESSLIST_URL, params,
                new AsyncHttpResponseHandler() {
                    private ProgressDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A dialog received through isFlush suppresses this one, leaving the local
                        // dialog null.
                        if (dialogAdder == null) {
                            dialog = new ProgressDialog(
                                    AddressActivity.this);
                            dialog.setMessage("正在加载...");
                            dialog.show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismisses the dialog onStart made, or else dialogAdder, which onStart
                        // relied on. dialogAdder may have been set since this load started.
                        if (dialog != null) {
                            dialog.dismiss();
                        } else {
                            dialogAdder.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(
                                        StringUtils.byteToString(responseBody));
                                // Both status and result are read before the status check. A reply
                                // lacking a result object therefore throws and is only logged,
                                // even when its msg would otherwise be shown.
                                String status = jsonObject.getString("status");
                                JSONObject json = jsonObject
                                        .getJSONObject("result");
                                if (status.equals("0")) {
                                    // The reply is expected as status, msg and result.list, where
                                    // list holds AddressInfo records; Gson maps each element onto
                                    // AddressInfo fields by name.
                                    listAdd = new Gson().fromJson(json.getString("list"),
                                            new TypeToken<ArrayList<AddressInfo>>() {
                                            }.getType());
                                    // A fresh adapter over the new list replaces the old one on
                                    // every load; it also receives the list view.
                                    adapter = new AddressListAdapter(
                                            AddressActivity.this,
                                            listAdd,
                                            listView);
                                    listView.setAdapter(adapter);
                                } else {
                                    UI.showTip(AddressActivity.this, jsonObject.getString("msg"));
                                }

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                    }
                });
    }

    @Override
    public void isFlush(ProgressDialog dialog) {
        // Stored before loading so that loadSoure's onStart sees it and skips its own dialog, and
        // its onFinish dismisses this one.
        dialogAdder = dialog;
        loadSoure();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Handles the back key on its down event: result 1012 is set before finishing,
                // unlike goBack, which finishes with the default result.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    setResult(1012);
                    finish();
                    return false;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
