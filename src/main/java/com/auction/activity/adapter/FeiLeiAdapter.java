/*
 * Fills fl_feilei category cells with a scaled image and a title. Categories whose id is "7" or
 * "8" put their title in a second text view, and all others use the first. Images load through the
 * shared Universal Image Loader instance with an in-memory cache at two bytes per pixel. That
 * loader must already be initialized.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.ProductList;
import com.auction.activity.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FeiLeiAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ProductList> list;

    public FeiLeiAdapter(Context mContext, ArrayList<ProductList> list) {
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
        FeiLeiHolder findHolder;
        if (convertView == null) {
            findHolder = new FeiLeiHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fl_feilei, null);
            findHolder.niv_image = (ScaleImageView) convertView.findViewById(R.id.iv_feilei);
            findHolder.tv_feilei = (TextView) convertView.findViewById(R.id.tv_feilei);
            findHolder.tv_feilei2 = (TextView) convertView.findViewById(R.id.tv_feilei2);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FeiLeiHolder) convertView.getTag();
        }


        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // getId must not be null. Both text views have their visibility set on every bind because
        // the cell may be recycled from the other kind of category.
        if (!list.get(position).getId().equals("8") && !list.get(position).getId().equals("7")) {
            findHolder.tv_feilei.setVisibility(View.VISIBLE);
            findHolder.tv_feilei2.setVisibility(View.GONE);
            String imageUrl = list.get(position).getThumb();
            findHolder.tv_feilei.setText(list.get(position).getTitle());
            // When the thumb is empty no load is started, and the recycled image view keeps
            // whatever picture it showed before.
            if (!TextUtils.isEmpty(imageUrl))
                ImageLoader.getInstance().displayImage(imageUrl, findHolder.niv_image, options);
        } else {// 分类 7 和 8 使用第二个标题
            findHolder.tv_feilei.setVisibility(View.GONE);
            findHolder.tv_feilei2.setVisibility(View.VISIBLE);

            String imageUrl = list.get(position).getThumb();
            findHolder.tv_feilei2.setText(list.get(position).getTitle());
            if (!TextUtils.isEmpty(imageUrl))
                ImageLoader.getInstance().displayImage(imageUrl, findHolder.niv_image, options);

        }


        // The id and title are kept in the holder so code reading the tag can open the chosen
        // category without the list.
        findHolder.id = list.get(position).getId();
        findHolder.title = list.get(position).getTitle();
        return convertView;
    }

    public class FeiLeiHolder {
        public ScaleImageView niv_image;

        public TextView tv_feilei;
        public TextView tv_feilei2;
        public String id;
        public String title;


    }
}
