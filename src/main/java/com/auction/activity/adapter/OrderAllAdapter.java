/*
 * Binds a list of OrderList entries to list rows, showing title, author, two prices, order number,
 * thumbnail and a countdown. Each order's status string chooses the labels, colours and visibility
 * of two buttons. Every bind attaches fresh click listeners that look up the same list by captured
 * position. They either open another screen with the order or product id, or post a follow request
 * for the author. The Context inflates rows, reads colours and starts screens, and it must
 * implement ClickGZListener, which gets the stored key after a follow request succeeds.
 */
package com.auction.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.AddMJPLActivity;
import com.auction.activity.LogisticsActivity;
import com.auction.activity.OrderOkActivity;
import com.auction.activity.OrderdetailActivity;
import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.WorkPlListActivity;
import com.auction.activity.entity.OrderList;
import com.auction.activity.impl.ClickGZListener;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.view.TimesOrderTextView;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class OrderAllAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This holds the caller's list reference, not a copy. getCount, getItem and every click
     * handler index into it by position, so it must stay in step with what the list view last
     * bound.
     */
    private ArrayList<OrderList> mList;
    private ImageLoader imageLoader;
    private ClickGZListener clickGZListener;
    /**
     * Handed back unchanged to onGZClick after a successful follow request.
     */
    private String key;
    public OrderAllAdapter(Context context, ArrayList<OrderList> list,String key) {
        super();
        this.mContext = context;
        this.mList = list;
        this.key=key;
        imageLoader = ImageLoader.getInstance();
        // The cast runs at construction, so a Context without ClickGZListener fails here, rethrown
        // with the context's description, rather than at the first follow click.
        try {
            clickGZListener = (ClickGZListener) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString()
                    + " must implement OnSpannerSelectedListener");
        }

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids follow positions rather than orders when the
        // list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FindHolder findHolder;
        // Child views are inflated and looked up only for a new row. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            findHolder = new FindHolder();
            // Inflating with a null parent drops any layout parameters declared on the layout's
            // root view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_order_all, null);
            findHolder.iv_imgs = (ImageView) convertView.findViewById(R.id.iv_imgs);
            findHolder.iv_nr = (TextView) convertView.findViewById(R.id.iv_nr);
            findHolder.tv_order_name = (TextView) convertView.findViewById(R.id.tv_order_name);
            findHolder.tv_order_author = (TextView) convertView.findViewById(R.id.tv_order_author);
            findHolder.tv_order_money = (TextView) convertView.findViewById(R.id.tv_order_money);
            findHolder.tv_order_auto=(TimesOrderTextView)convertView.findViewById(R.id.tv_order_auto);
            findHolder.tv_ss_money=(TextView)convertView.findViewById(R.id.tv_ss_money);
            findHolder.btn_gz = (Button) convertView.findViewById(R.id.btn_gz);
            findHolder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
            findHolder.sn = (TextView) convertView.findViewById(R.id.sn);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FindHolder) convertView.getTag();
        }
        findHolder.tv_order_name.setText(mList.get(position).getTitle());
        findHolder.tv_order_author.setText(mList.get(position).getAuthor());
        // Both prices are shown as raw strings after the yuan sign. In status 1 the price string
        // is also parsed as a double, so it must be numeric there.
        findHolder.tv_order_money.setText("¥"+mList.get(position).getTotal_price());
        findHolder.tv_ss_money.setText("¥"+mList.get(position).getPrice());
        findHolder.sn.setText(mList.get(position).getSn());
        Glide.with(mContext)
                .load(mList.get(position).getThumb())
                .thumbnail(0.5f)
                .into(findHolder.iv_imgs);
        // Endtime is in seconds and is multiplied by 1000 before formatting. Because my_time is a
        // long, the product is a long, e.g. 1700000000 becomes 1700000000000 ms. End and current
        // time are formatted with the same pattern and passed as strings to StringUtils.getTimes,
        // whose array feeds the countdown view.
        long my_time = mList.get(position).getEndtime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date(System.currentTimeMillis());
        final String now = sdf.format(nowDate);
        long[] times = StringUtils.getTimes(sdf.format(1000*my_time), now);
        findHolder.tv_order_auto.setTimes(times);
        findHolder.tv_order_auto.setVisibility(View.VISIBLE);
        // run() is called only when isRun() returns false. A recycled row whose countdown is
        // already running just receives the new times.
        if(!findHolder.tv_order_auto.isRun()){
            findHolder.tv_order_auto.run();
        }
        Log.i("订单列表",mList.get(position).toString());
        // The follow button's click handler reads the status back from this tag. It is reset on
        // every bind, so a recycled row carries the current order's status.
        findHolder.btn_gz.setTag(mList.get(position).getStatus());
        findHolder.btn_pay.setTag(mList.get(position).getStatus());
        findHolder.iv_nr.setText(mList.get(position).getStatusCN());
        // Status is compared as a string here but parsed with Integer.valueOf in the click
        // handlers, so it must be a decimal integer string. Statuses other than 0 and 1 take the
        // last branch.
        if (mList.get(position).getStatus().equals("0")) {//已取消
            findHolder.iv_nr.setVisibility(View.GONE);
            findHolder.tv_order_auto.setVisibility(View.GONE);
            findHolder.btn_pay.setVisibility(View.GONE);
            findHolder.btn_gz.setVisibility(View.VISIBLE);
            findHolder.btn_gz.setText("已取消");
            findHolder.btn_gz.setTextColor(mContext.getResources().getColor(R.color.white));
            findHolder.btn_gz.setBackgroundResource(R.color.my_gray_white);
        }else if (mList.get(position).getStatus().equals("1")){//待拍卖
            // Log 0 gives the follow label and log 1 the already-followed label, matching the
            // request type the click handler chooses.
            if(mList.get(position).getMember_author_log()==0){
                findHolder.btn_gz.setText("关注艺术家");
            }
            if (mList.get(position).getMember_author_log()==1){
                findHolder.btn_gz.setText("已关注");
            }
            // A price that parses to zero, e.g. "0" or "0.00", gives the pay label. Any other
            // number gives the order details label. The pay click handler repeats this same test
            // to pick its screen.
            if (Double.parseDouble(mList.get(position).getPrice())==0){
                findHolder.btn_pay.setText("去支付");
            }else {
                findHolder.btn_pay.setText("订单详情");
            }
            findHolder.btn_pay.setTextColor(mContext.getResources().getColor(R.color.white));
            findHolder.btn_pay.setBackgroundResource(R.color.dpj);
            findHolder.btn_gz.setTextColor(mContext.getResources().getColor(R.color.white));
            findHolder.btn_gz.setBackgroundResource(R.color.my_gray_white);
            findHolder.iv_nr.setVisibility(View.VISIBLE);
            findHolder.tv_order_auto.setVisibility(View.VISIBLE);
            findHolder.btn_pay.setVisibility(View.VISIBLE);
            findHolder.btn_gz.setVisibility(View.VISIBLE);
        }else {
            findHolder.iv_nr.setVisibility(View.GONE);
            findHolder.tv_order_auto.setVisibility(View.GONE);
            findHolder.btn_pay.setVisibility(View.VISIBLE);
            findHolder.btn_gz.setVisibility(View.VISIBLE);
            findHolder.btn_gz.setText("订单详情");
            findHolder.btn_gz.setBackgroundResource(R.color.my_gray_white);
            findHolder.btn_gz.setTextColor(mContext.getResources().getColor(R.color.white));
            if (mList.get(position).getStatus().equals("2")){//待付款
                findHolder.btn_pay.setVisibility(View.GONE);
            }else if (mList.get(position).getStatus().equals("3")){//待评论
                findHolder.btn_pay.setText("去评价");
                findHolder.btn_pay.setBackgroundResource(R.color.dpj);
                findHolder.btn_pay.setTextColor(mContext.getResources().getColor(R.color.white));
            }else if (mList.get(position).getStatus().equals("4")){//已评论
                findHolder.btn_pay.setText("已评价");
                findHolder.btn_pay.setBackgroundResource(R.color.white);
                findHolder.btn_pay.setTextColor(mContext.getResources().getColor(R.color.my_gray_white));
            }else {
                findHolder.btn_pay.setVisibility(View.GONE);
                findHolder.btn_gz.setVisibility(View.GONE);
                findHolder.btn_pay.setText(mList.get(position).getStatusCN());
                findHolder.btn_pay.setTag(mList.get(position).getStatus());
            }
            
        }


        // Listeners are replaced on every bind so they capture the current position. The switch
        // runs on the tag, so a cancelled row with tag "0" matches no case and the click does
        // nothing.
        findHolder.btn_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String st=(String)view.getTag();
                int status=Integer.valueOf(st);
                Log.i("test",status+"");
                switch (status){
                    case 1://关注
                        // Request type 1 is sent when member_author_log is 0, and type 2 for any
                        // other value, e.g. log 1 sends type 2.
                        int type=1;
                        if (mList.get(position).getMember_author_log()==0)
                            type=1;
                        else {
                            type=2;
                        }
                        String url= ConstantData.GZYSJ;
                        RequestParams params=new RequestParams();
                        // The member id comes from shared preferences under "id", with an empty
                        // string when it is absent.
                        params.put("member_id", AppUtils.getStringSharedPreferences(mContext,"id",""));
                        params.put("aid",mList.get(position).getAuthor_id());
                        params.put("type",type);
                        MyAsyncHttpClient.post(url,params,new AsyncHttpResponseHandler(){
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                if (statusCode == 200) {
                                    String result = StringUtils.byteToString(responseBody);
                                    Log.i("test", result);
                                    try {
                                        JSONObject obj = new JSONObject(result);
                                        // Only a JSON status of "0" triggers the callback. The
                                        // adapter never updates member_author_log itself, so the
                                        // label changes only when the host supplies new data.
                                        if (obj.getString("status").equals("0")) {
                                            clickGZListener.onGZClick(key);
                                        }
                                    } catch (JSONException e) {
                                        // A response that is not JSON or lacks "status" is logged
                                        // and the callback is skipped.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Failed requests are ignored and leave the row as it was.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {

                            }
                            
                        });
                        break;
                    // Statuses 2 to 4 open the order detail screen with the whole serialized order
                    // and its status string.
                    case 2://详情
                    case 3:
                    case 4:
                        Intent intent = new Intent(mContext, OrderdetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("orderlist", mList.get(position));
                        bundle.putString("status",mList.get(position).getStatus());
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        findHolder.btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This handler reads the status from the list, unlike the follow button, which
                // reads it from its tag.
                String st=mList.get(position).getStatus();
                int status=Integer.valueOf(st);
                Log.i("test",status+"");
                switch (status){
                    case 1://去支付
                        // This is the same zero-price test used for the label, so the screen
                        // opened always matches the text shown.
                        if (Double.parseDouble(mList.get(position).getPrice())==0){
                            Intent intent=new Intent(mContext,OrderOkActivity.class);
                            Bundle bundle=new Bundle();
                            bundle.putSerializable("orderlist",mList.get(position));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }else {
                            Intent intents = new Intent(mContext, OrderdetailActivity.class);
                            Bundle bundles = new Bundle();
                            bundles.putSerializable("orderlist", mList.get(position));
                            bundles.putString("status",mList.get(position).getStatus());
                            intents.putExtras(bundles);
                            mContext.startActivity(intents);
                        }
                        break;
                    // Status 2 opens the logistics screen with the serialized order.
                    case 2:
                        Intent intent=new Intent(mContext,LogisticsActivity.class);//物流
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("orderlist",mList.get(position));
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                        break;
                    case 3://去评论
                        Intent intents=new Intent(mContext,AddMJPLActivity.class);
                        Bundle bundles=new Bundle();
                        bundles.putSerializable("orderlist",mList.get(position));
                        intents.putExtras(bundles);
                        mContext.startActivity(intents);
                        break;
                    // Status 4 passes only the product id, under the "id" key, rather than the
                    // whole order.
                    case 4://查看评论列表
                        Intent intent2=new Intent(mContext,WorkPlListActivity.class);
                        intent2.putExtra("id",mList.get(position).getProduct_id());
                        mContext.startActivity(intent2);
                        break;
                }
            }
        });
        findHolder.iv_imgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status=mList.get(position).getStatus();
                String ids=mList.get(position).getProduct_id();
                // Parsing here has the same numeric precondition. Statuses outside 0 to 4 match no
                // case, so the tap does nothing. Each screen receives the product id under the
                // "cat_id" key.
                switch (Integer.parseInt(status)){
                    case 0://已取消
                    case 3://待评论
                    case 4://已评论----查看评论列表
                        Intent intent2= new Intent(mContext,ShuFaDetialEndActivity.class);//拍卖结束的页面
                        intent2.putExtra("cat_id",ids);
                        mContext.startActivity(intent2);
                        break;
                    case 1://待拍卖
                        Intent intent= new Intent(mContext,ShuFaDetialActivity.class);
                        intent.putExtra("cat_id",ids);
                        mContext.startActivity(intent);
                        break;
                    case 2://待支付
                        Intent intent1=new Intent(mContext,ShuFaWoMoneyActivity.class);
                        intent1.putExtra("cat_id",ids);
                        mContext.startActivity(intent1);
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Stores the new list reference, not a copy, and then lets the base adapter notify observers.
     * The list view then re-queries getCount and rebinds the visible rows from the new list.
     */
    public void notifyDataSetChanged(ArrayList<OrderList> list) {
        this.mList = list;
        super.notifyDataSetChanged();
    }

    /**
     * Caches one row's child views in the row's tag, so each inflated row runs findViewById only
     * once.
     */
    public class FindHolder {
        public ImageView iv_imgs;
        public TextView iv_nr;
        public TextView tv_order_name;
        public TextView tv_order_author;
        public TextView tv_order_money;
        public TextView tv_ss_money;
        public TimesOrderTextView tv_order_auto;
        public Button btn_gz;
        public Button btn_pay;
        public TextView sn;
    }
}
