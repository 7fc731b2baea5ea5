/*
 * Shows each WorkProduct thumbnail in a gr_art_detail cell through the shared Universal Image
 * Loader instance. The bitmaps are cached in memory at two bytes per pixel. The ImageLoader
 * singleton must be initialized before the first bind, as FindAdapter's constructor does.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.auction.activity.R;
import com.auction.activity.entity.WorkProduct;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ArtistsGrDetialAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WorkProduct> producsList;

    public ArtistsGrDetialAdapter(Context mContext, ArrayList<WorkProduct> producList) {
        super();
        this.mContext = mContext;
        this.producsList = producList;
    }

    @Override
    public int getCount() {
        // producsList must not be null, because size() is called on it directly.
        return producsList.size();
    }

    @Override
    public Object getItem(int position) {
        return producsList.get(position);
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gr_art_detail, null);
            findHolder.circleImageView1 = (ImageView) convertView.findViewById(R.id.iv_gr);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FindHolder) convertView.getTag();
        }

        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888. A 400×400 thumbnail
        // therefore takes about 320 KB in the memory cache instead of 640 KB.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Passing the recycled ImageView to displayImage ties the pending load to that view, so
        // the image goes to the cell that currently shows this position.
        ImageLoader.getInstance().displayImage(producsList.get(position).getThumb(), findHolder.circleImageView1, options);


        return convertView;
    }

    /**
     * list1 is not stored. The redraw reads producsList, so only changes made to that same list
     * object appear.
     */
    public void notifyDataSetChanged(ArrayList<WorkProduct> list1) {
        super.notifyDataSetChanged();
    }

    public static class FindHolder {
        public ImageView circleImageView1;

    }
}
