/*
 * Fills fl_feilei_2 cells for ProductList entries, each with an image and a title. Rows reuse a
 * holder kept in the view tag, and images come from the shared Universal Image Loader instance
 * with an in-memory cache at two bytes per pixel.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.ProductList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FeiLeiAdapter2 extends BaseAdapter {
    private Context mContext;
    private ArrayList<ProductList> list;
    private int size;

    public FeiLeiAdapter2(Context mContext, ArrayList<ProductList> list, int size) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.size = size;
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
        FeiLeiHolder findHolder;
        if (convertView == null) {
            findHolder = new FeiLeiHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fl_feilei_2, null);
            findHolder.iv_name = (ImageView) convertView.findViewById(R.id.iv_name);
            findHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FeiLeiHolder) convertView.getTag();
        }

        // The options object is built again on every bind. It caches decoded images in memory and
        // decodes them as RGB_565.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        String imageUrl = list.get(position).getThumb();
        findHolder.tv_name.setText(list.get(position).getTitle());
        // An empty thumb starts no load, so a recycled view keeps its earlier image.
        if (!TextUtils.isEmpty(imageUrl))
            ImageLoader.getInstance().displayImage(imageUrl, findHolder.iv_name, options);

        // The id and title are kept in the holder for code that reads the row's tag.
        findHolder.id = list.get(position).getId();
        findHolder.title = list.get(position).getTitle();
        return convertView;
    }

    public class FeiLeiHolder {
        public ImageView iv_name;
        public TextView tv_name;
        public String id;
        public String title;


    }
}
