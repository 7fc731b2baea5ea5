/*
 * Displays an icon array and a name array side by side as cells of the item layout, painting the
 * one selected position grey and all others white. setSeclection records which position to
 * highlight and the next redraw applies it, because getView checks each position against that
 * stored value. Cell count follows the name array.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.auction.activity.R;
import com.auction.activity.entity.Author;

import java.util.ArrayList;

public class SelectorAdapter extends BaseAdapter {
    private Context mContext;
    private String[] iconName;
    private int[] icon;

    public SelectorAdapter(Context context, int[] icon, String[] iconName) {
        this.mContext = context;
        this.icon = icon;
        this.iconName = iconName;
    }

    @Override
    public int getCount() {
        return iconName.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the name at the position, not the icon resource.
        return iconName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FindHolder fh = null;
        if (convertView == null) {
            fh = new FindHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item, null);
            fh.image = (ImageView) convertView.findViewById(R.id.image);
            fh.text = (TextView) convertView.findViewById(R.id.text);
            fh.my_gridview_bg = (LinearLayout) convertView.findViewById(R.id.my_gridview_bg);
            convertView.setTag(fh);
        } else {
            fh = (FindHolder) convertView.getTag();
        }
        // icon is indexed with the same position as the names, so it must be at least as long as
        // iconName.
        fh.image.setBackgroundResource(icon[position]);
        fh.text.setText(iconName[position]);
        // Colour is set on every bind, so recycled cells lose a stale grey.
        if (clickTemp == position) {
            fh.my_gridview_bg.setBackgroundColor(Color.GRAY);
        } else {
            fh.my_gridview_bg.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    public class FindHolder {
        public ImageView image;
        public TextView text;
        public LinearLayout my_gridview_bg;
    }

    public void notifyDataSetChanged(ArrayList<Author> list) {
        super.notifyDataSetChanged();
    }

    /**
     * Only records the position; call notifyDataSetChanged afterwards to repaint.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    /**
     * Starts at -1, which matches no position, so nothing is highlighted at first.
     */
    private int clickTemp = -1;
}
