/*
 * Fills saleinfo_grid cells for Product items, each with a thumbnail loaded by Glide and a status
 * label. The auction_status code, 1, 2 or 3, picks the label's background shape, and the product's
 * own status text then fills the label. notifyDataSetChanged(list1) swaps the backing list and
 * then redraws.
 */
package com.auction.activity.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Product;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * View.setBackground was added in API 16, which is why the class targets 16 and suppresses the
 * newer-API lint check.
 */
@SuppressLint("NewApi")
@TargetApi(16)
public class DetailsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Product> list;

    public DetailsAdapter(Context mContext, ArrayList<Product> list) {
        super();
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.saleinfo_grid, null);
            findHolder.niv_image = (ImageView) convertView.findViewById(R.id.iv_product);
            findHolder.tv_work = (TextView) convertView.findViewById(R.id.tv_work);
            convertView.setTag(findHolder);
        } else {
            findHolder = (FindHolder) convertView.getTag();
        }
        // getAuction_status must hold an integer string. A value other than 1, 2 or 3 matches no
        // case, so a recycled cell keeps the background it had before.
        int status = Integer.valueOf(list.get(position).getAuction_status());
        switch (status) {
            case 1://预展
                findHolder.tv_work.setBackground(mContext.getResources().getDrawable(R.drawable.work2_shape));
                findHolder.tv_work.setText("预拍");
                break;
            case 2://拍卖中
                findHolder.tv_work.setBackground(mContext.getResources().getDrawable(R.drawable.work1_shape));
                findHolder.tv_work.setText("拍卖中");
                break;
            case 3://已结束
                findHolder.tv_work.setBackground(mContext.getResources().getDrawable(R.drawable.work3_shape));
                findHolder.tv_work.setText("已结束");
                break;
        }
        String thumb = list.get(position).getThumb_list_small();
        // A null or empty small thumb falls back to the bottom drawable, so a recycled cell never
        // shows another product's image.
        if (thumb != null && thumb.length() > 0) {
            Glide.with(mContext).load(thumb).into(findHolder.niv_image);
        } else {
            // load()方法参数是一个资源ID，into()方法参数是ImageView
            Glide.with(mContext).load(R.drawable.bottom).into(findHolder.niv_image);
        }
        // This overwrites the text set in the switch, so the label text always comes from
        // getAuction_statusCN. The switch only decides the background.
        findHolder.tv_work.setText(list.get(position).getAuction_statusCN());


        findHolder.id = list.get(position).getId();
        // The status is parsed a second time and kept in the holder with the id, so code reading
        // the tag can act on both without the Product.
        findHolder.auction_status = Integer.valueOf(list.get(position).getAuction_status());
        return convertView;
    }

    /**
     * Swaps in list1, then notifies. list1 must not be null, because getCount uses it.
     */
    public void notifyDataSetChanged(ArrayList<Product> list1) {
        list = list1;
        super.notifyDataSetChanged();
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public class FindHolder {
        public ImageView niv_image;
        public TextView tv_date;
        public TextView tv_work;
        public TextView tv_grid_title;
        public TextView tv_grid_money;
        public String id;
        public int auction_status;

    }
}
