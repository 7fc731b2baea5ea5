/*
 * Binds NewsList items into lv_find rows, each with an image, title, description and date. Its
 * constructor initializes the process-wide Universal Image Loader singleton with default settings,
 * and the other adapters here draw their images through that same singleton. Rows reuse a holder
 * stored in the view tag.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.NewsList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class FindAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<NewsList> list;

    //初始化图片加载工具
    private ImageLoader imageLoader;


    public FindAdapter(Context mContext, ArrayList<NewsList> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        // The configuration is set on the singleton, so creating this adapter also prepares image
        // loading for every other adapter that uses getInstance().
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_find, null);
            findHolder.niv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            findHolder.tv_titile = (TextView) convertView.findViewById(R.id.tv_title);
            findHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            findHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FindHolder) convertView.getTag();
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The guard skips binding for a null or empty list and leaves the recycled row's old
        // content in place.
        if (list != null && list.size() > 0) {
            // The news id is kept in the holder so code reading the tag can tell which article a
            // row shows.
            findHolder.id = list.get(position).getId();
            imageLoader.displayImage(list.get(position).getThumb(), findHolder.niv_image, options);
            findHolder.tv_titile.setText(list.get(position).getTitle());
            findHolder.tv_content.setText(list.get(position).getDescription());
            findHolder.tv_date.setText(list.get(position).getAddtime());
        }

        return convertView;
    }

    public static class FindHolder {
        ImageView niv_image;
        public TextView tv_date;
        public TextView tv_titile;
        public TextView tv_content;
        public String id;

    }
}
