/*
 * Lists comments on a work, showing for each one an avatar, a nickname, the content, the time and
 * a pid value. getView follows the usual holder pattern, inflating lv_work_pl only when no
 * recycled view is given and otherwise taking the JPWorkHolder from the view's tag.
 * notifyDataSetChanged(list) replaces the list before the view refreshes.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.JPWorker;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * @see 作品详情评论
 * 
 *
 */
public class WorkerPLAdapter extends BaseAdapter{

    private ArrayList<JPWorker> list;//集合
    private Context mContext;//上下文
    
    public WorkerPLAdapter(Context mContext, ArrayList<JPWorker> list){
    	this.mContext = mContext;
    	this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public static class JPWorkHolder
    {
    	public CircleImageView head;
    	public TextView tv_contentes, time, name, number;
    	
    }

    //页面加载更新控件
    public void notifyDataSetChanged(ArrayList<JPWorker> list) {
        this.list = list;
        super.notifyDataSetChanged();
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AppUtils.getStringSharedPreferences(mContext, "id",
				"");
		
		JPWorkHolder jpWorker;
		
		if(convertView == null)
		{
			jpWorker = new JPWorkHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_work_pl, null);
			jpWorker.head = (CircleImageView) convertView.findViewById(R.id.head);
			jpWorker.tv_contentes = (TextView) convertView.findViewById(R.id.tv_contentes);
			jpWorker.time = (TextView) convertView.findViewById(R.id.time);
			jpWorker.name = (TextView) convertView.findViewById(R.id.name);
			jpWorker.number = (TextView) convertView.findViewById(R.id.number);		
		
			convertView.setTag(jpWorker);
			
		}else {
			jpWorker = (JPWorkHolder) convertView.getTag();		
			
		}
		
		String headpath = list.get(position).getHeadimgurl();
		// Both branches call Glide, so a recycled row always has its previous avatar replaced,
		// either by the URL or by the launcher drawable.
		if(headpath!=null&&headpath.length()>0){
			Glide.with(mContext).load(headpath).into(jpWorker.head);
		}else {
			Glide.with(mContext).load(R.drawable.ic_launcher).into(jpWorker.head);
		}
		
			
		// An 11-character nickname keeps its first 3 and last 4 characters and has the middle 4
		// replaced; for example, "abcdefghijk" becomes "abc****hijk". Any other length is shown
		// unchanged.
		if(list.get(position).getNickname().length() == 11)
		{
		     jpWorker.name.setText(list.get(position).getNickname().substring(0,3)+"****"+list.get(position).getNickname().substring(7,11));
		}else {
			
			jpWorker.name.setText(list.get(position).getNickname());
		}
		
		jpWorker.tv_contentes.setText(list.get(position).getContent());
		// Shown as the raw addtime string, with no formatting through TimeUtils.
		jpWorker.time.setText(list.get(position).getAddtime());
		jpWorker.number.setText(list.get(position).getPid());
		
		
		return convertView;
	}
   

}
