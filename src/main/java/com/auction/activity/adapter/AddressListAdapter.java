/*
 * Shows a member's saved addresses and lets each row open an edit screen, delete the address on
 * the server, or make it the default. Each row's check box is drawn from the static map
 * isSelected, which is filled from every address's is_default flag when the adapter is built and
 * rewritten only when a set-default request succeeds. The hosting Context must implement
 * AddressIsFlush. After a successful delete or default change it receives the progress dialog
 * while it is still showing. Both requests post the row's address id together with the member id
 * read from shared preferences under "id".
 */
package com.auction.activity.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.auction.activity.AddressOrAddActivity;
import com.auction.activity.R;
import com.auction.activity.entity.AddressInfo;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    List<AddressInfo> list;
    private String id, is_default;
    ListView listView;
    /**
     * Maps row position to whether that row's box is checked, keyed 0 to size-1. It is static, so
     * every instance shares one map, and each constructor call replaces it.
     */
    public static HashMap<Integer, Boolean> isSelected;
    private AddressIsFlush isFlush;

    public AddressListAdapter(Context context, List<AddressInfo> list, ListView listView) {
        this.context = context;
        this.list = list;
        this.listView = listView;
        // The cast throws ClassCastException when the Context passed in does not implement
        // AddressIsFlush.
        isFlush = (AddressIsFlush) context;
        // Must run after list is assigned, because it reads every address to build isSelected.
        inint();
    }

    /**
     * Called after the server confirms a delete or a default change. It receives the progress
     * dialog while it is still showing, because this adapter dismisses it only when the request
     * is refused or fails.
     */
    public interface AddressIsFlush {
        void isFlush(ProgressDialog progressDialog);
    }

    //初始化isSelected的数据
    private void inint() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            // Only the exact string "0" means not default; any other value, such as "1", checks
            // the box. getIs_default must not return null, or equals throws.
            if (list.get(i).getIs_default().equals("0")) {
                isSelected.put(i, false);
            } else {
                isSelected.put(i, true);
            }

        }
    }

    /**
     * Rebuilds isSelected exactly as inint does; the argument i plays no part in the result.
     */
    private void inints(int i) {
        isSelected = new HashMap<Integer, Boolean>();
        for (int j = 0; j < list.size(); j++) {
            if (list.get(j).getIs_default().equals("0")) {
                isSelected.put(j, false);
            } else {
                isSelected.put(j, true);
            }

        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of throwing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold;
        // The holder is created once per inflated row and kept in the view's tag, so a recycled
        // row gets its holder back.
        if (convertView == null) {
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        // The child views are looked up again on every bind, so the holder always points at the
        // children of the row being bound.
        hold.name = (TextView) convertView.findViewById(R.id.name);
        hold.phone_number = (TextView) convertView.findViewById(R.id.phone_number);
        hold.address = (TextView) convertView.findViewById(R.id.address);
        hold.edit_address = (TextView) convertView.findViewById(R.id.edit_address);
        hold.delete_address = (TextView) convertView.findViewById(R.id.delete_address);
        hold.address_check = (CheckBox) convertView.findViewById(R.id.address_check);

        if (list.size() > 0) {
            hold.name.setText(list.get(position).getName());
            hold.phone_number.setText(list.get(position).getMobile());
            hold.address.setText(list.get(position).getAddress());
            // isSelected.get returns a Boolean that is unboxed here. A position with no key in the
            // map throws NullPointerException, so the map must cover every row in list.
            hold.address_check.setChecked(isSelected.get(position));
        } else {
            UI.showTip(context, "没有数据地址");
        }
        // position is final and captured, so the listener edits the address bound in this call
        // even after the row view is reused.
        hold.edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddressOrAddActivity.class);
                if (list.size() > 0) {
                    // The extra "Activity" set to "Edit", together with the row's fields and id,
                    // tells AddressOrAddActivity which address to load.
                    intent.putExtra("Activity", "Edit");
                    intent.putExtra("name", list.get(position).getName());
                    intent.putExtra("mobile", list.get(position).getMobile());
                    intent.putExtra("address", list.get(position).getAddress());
                    intent.putExtra("is_default", list.get(position).getIs_default());
                    intent.putExtra("id", list.get(position).getId());
                }
                context.startActivity(intent);
            }
        });
        hold.delete_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                if (list.size() > 0) {
                    params.add("id", list.get(position).getId());
                }
                // The member id comes from shared preferences under "id", with "" when nothing is
                // stored.
                params.add("member_id", AppUtils.getStringSharedPreferences(context, "id", ""));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(ConstantData.MEMBERADDRESSDEL_URL, params, new AsyncHttpResponseHandler() {
                    private ProgressDialog dialog;

                    // Each handler keeps its own dialog, created and shown in onStart before the
                    // request goes out, so two quick taps show two separate dialogs.
                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = new ProgressDialog(context);
                        dialog.setMessage("正在删除...");
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Only a 200 reply is parsed; the body must be JSON with a "status" field.
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
                                String status = jsonObject.getString("status");
                                // A server status of "0" means the delete was accepted. Any other
                                // value shows the server's "msg" text.
                                if (status.equals("0")) {
                                    // The dialog is not dismissed here; the host gets it through
                                    // isFlush.
                                    isFlush.isFlush(dialog);
                                    UI.showTip(context, "删除地址成功！");
                                } else {
                                    dialog.dismiss();
                                    UI.showTip(context, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A transport failure closes the dialog and shows a generic tip.
                        dialog.dismiss();
                        UI.showTip(context, "访问失败");
                    }
                });
            }
        });
        // This field is overwritten on every bind, so it holds the state of the last row bound,
        // not of any one row.
        if (hold.address_check.isChecked()) {
            is_default = "1";
        } else {
            is_default = "0";
        }
        // A CheckBox flips its own checked state before this listener runs. The box therefore
        // shows the new state at once, while isSelected keeps the old one until the server
        // answers.
        hold.address_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams();
                // There is no size check here as there is in the delete listener; position must be
                // a valid index into list.
                params.add("id", list.get(position).getId());
                params.add("member_id", AppUtils.getStringSharedPreferences(context, "id", ""));
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(ConstantData.MEMBERADDRESSDELSDEFAULT_URL, params, new AsyncHttpResponseHandler() {
                    private ProgressDialog dialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog = new ProgressDialog(context);
                        dialog.setMessage("正在设置默认地址...");
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(StringUtils.byteToString(responseBody));
                                String status = jsonObject.getString("status");
                                if (status.equals("0")) {
                                    //适配器的集合初始化
                                    for (int i = 0; i < isSelected.size(); i++) {
                                        if (i == position) {
                                            isSelected.put(i, true);
                                        } else {
                                            isSelected.put(i, false);
                                        }
                                    }
                                    // No redraw is requested here. The host gets the still-showing
                                    // dialog, and rows show the new map the next time they are
                                    // bound.
                                    isFlush.isFlush(dialog);
                                    UI.showTip(context, jsonObject.getString("msg"));
                                } else {
                                    dialog.dismiss();
                                    // Redraws the boxes from isSelected, which only a success changes.
                                    notifyDataSetChanged();
                                    UI.showTip(context, jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        dialog.dismiss();
                        // The redraw returns the tapped box to the state stored in isSelected,
                        // which undoes the toggle the click made.
                        notifyDataSetChanged();
                        UI.showTip(context, "访问失败");
                    }
                });
            }
        });

        return convertView;
    }

    static class ViewHold {
        public TextView delete_address;
        public TextView edit_address;
        public TextView address;
        public TextView phone_number;
        public TextView name;
        public CheckBox address_check;
    }


}
