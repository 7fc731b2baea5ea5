/*
 * Binds a list of Express entries to timeline rows, each showing the entry's content and time next
 * to a CircleTextView marker. The list and the status come from the constructor and never change
 * afterwards. getView inflates a row only when no recycled view is given, keeps its three widgets
 * in a TimeLineHolder stored as the view's tag, and then sets the text and the green or gray
 * colors on every call.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Express;
import com.auction.activity.view.CircleTextView;

import java.util.ArrayList;

/**
 * @see 物流详情适配器
 */

public class TimeLineAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<Express> list;
    private LayoutInflater inflater;
    /**
     * Only compared with 3 in getView; with any other value, every row after the first is gray.
     */
    private int status;
    
    public TimeLineAdapter(Context context,ArrayList<Express> list,int status){
        this.context=context;
        this.list=list;
        this.status=status;
    }
    
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so getView reads entries straight from list instead of
        // through this method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Row 0 is always green. When status is 3 the last row is green too, and every other row is
     * gray. Both colors are set on every call, so a recycled row never keeps the previous row's
     * color.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeLineHolder viewHolder;
        if (convertView==null){
            //得到一个LayoutInflater实例，他的作用就是将xml文件转换为View视图
            inflater=LayoutInflater.from(parent.getContext());
            convertView=inflater.inflate(R.layout.lv_wl_itme,null);
            viewHolder=new TimeLineHolder();
            viewHolder.title=(TextView)convertView.findViewById(R.id.title);
            viewHolder.time=(TextView)convertView.findViewById(R.id.time);
            viewHolder.circleTextView=(CircleTextView) convertView.findViewById(R.id.circleTextView);
            //使用getTag和setTag保存数据
            convertView.setTag(viewHolder);
        }else{
            //使用convertView的getTag()方法，得到一个holder的实例，把这个作为你的控件类。
            viewHolder=(TimeLineHolder) convertView.getTag();
        }
        // Logs the whole entry under the tag "TAG" each time a row is bound, including when a
        // recycled view is rebound.
        Log.i("TAG",list.get(position).toString());
        // position is below getCount(), which is list.size(), so list.get cannot go out of range
        // here.
        viewHolder.title.setText(list.get(position).getContent());
        viewHolder.time.setText(list.get(position).getTime());
        // With a one-row list, position 0 wins here and the status check is never reached.
        if(position==0){
        	viewHolder.circleTextView.setBackgroundColor(context.getResources().getColor(R.color.green_s));
    		viewHolder.title.setTextColor(context.getResources().getColor(R.color.green_s));
        }else{
        	if(status==3 && position==list.size()-1){
        		viewHolder.circleTextView.setBackgroundColor(context.getResources().getColor(R.color.green_s));
        		viewHolder.title.setTextColor(context.getResources().getColor(R.color.green_s));
        	}else{
        		viewHolder.circleTextView.setBackgroundColor(Color.GRAY);
        		viewHolder.title.setTextColor(Color.GRAY);
        	}
        }
        return convertView;
    }

    static class TimeLineHolder {
        private TextView time;//时间
        private TextView title;//标题;
        private CircleTextView circleTextView;
    }

}
