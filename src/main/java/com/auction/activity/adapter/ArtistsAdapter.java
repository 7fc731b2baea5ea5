/*
 * Turns a list of Author entries into lv_artists rows showing an avatar loaded with Glide, a
 * title, a count and a star bar. Each row's child views are looked up once when it is inflated and
 * then reused through the FindHolder kept in the view tag. notifyDataSetChanged(list1) replaces
 * the backing list and then redraws.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Author;
import com.auction.activity.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ArtistsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Author> list;

    public ArtistsAdapter(Context mContext, ArrayList<Author> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        // list must not be null, because size() is called on it directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindHolder findHolder;
        if (convertView == null) {
            findHolder = new FindHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_artists, null);
            findHolder.circleImageView1 = (CircleImageView) convertView.findViewById(R.id.circleImageView1);
            findHolder.room_ratingbar = (RatingBar) convertView.findViewById(R.id.room_ratingbar);
            findHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            findHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FindHolder) convertView.getTag();
        }
        // 注意：load()方法参数是一个网络路径
        String thumb = list.get(position).getThumb();
        // A null or empty thumb loads the launcher icon instead, so a recycled row never keeps the
        // previous author's avatar.
        if (thumb != null && thumb.length() > 0) {
            Glide.with(mContext).load(thumb).into(findHolder.circleImageView1);
        } else {
            // load()方法参数是一个资源ID，into()方法参数是ImageView
            Glide.with(mContext).load(R.drawable.ic_launcher).into(findHolder.circleImageView1);
        }
        findHolder.tv_name.setText(list.get(position).getTitle());
        findHolder.tv_number.setText(list.get(position).getCount());

        // getXing must hold an integer string, or Integer.valueOf throws NumberFormatException.
        // "0" hides the bar, while "3", for example, shows it with three stars.
        int grade = Integer.valueOf(list.get(position).getXing());
        if (grade == 0) {
            // Visibility is set in both branches because a recycled row may come in with the bar
            // hidden or shown.
            findHolder.room_ratingbar.setVisibility(View.GONE);
        } else {
            findHolder.room_ratingbar.setVisibility(View.VISIBLE);
            findHolder.room_ratingbar.setNumStars(Integer.valueOf(list.get(position).getXing()));
        }
        // The author id is kept in the holder so code that reads the row's tag can tell which
        // author was tapped.
        findHolder.id = list.get(position).getId();

        return convertView;
    }

    /**
     * Swaps in list1, then sends the change notice. list1 must not be null, because getCount
     * calls size() on it.
     */
    public void notifyDataSetChanged(ArrayList<Author> list1) {
        list = list1;
        super.notifyDataSetChanged();
    }

    public static class FindHolder {
        CircleImageView circleImageView1;
        public TextView tv_name;
        public TextView tv_number;
        public TextView tv_titile;
        public String id;
        public RatingBar room_ratingbar;

    }
}
