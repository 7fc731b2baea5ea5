/*
 * Lists Thumb images one per row from show_list_pic_item, each loaded with Glide. The screen width
 * is read once when the adapter is built, and getView sizes each picture from it whenever the
 * thumb reports a non-zero width. notifyDataSetChanged(ArrayList) swaps in a new thumb list before
 * redrawing.
 */
package com.auction.activity.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.auction.activity.R;
import com.auction.activity.entity.Thumb;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ShowPicListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Thumb> list;
	/**
	 * Screen width in pixels from the activity's display metrics, read once at construction; it
	 * does not change later, for example on rotation.
	 */
	private int width;
	private int width2;

	/**
	 * Takes an Activity rather than a Context because getWindowManager is needed to read the
	 * display metrics.
	 */
	public ShowPicListAdapter(Activity context, ArrayList<Thumb> list) {
		this.mContext = context;
		this.list = list;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width2 = wm.getDefaultDisplay().getWidth();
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
		FindHolder fh = null;
		if (convertView == null) {
			fh = new FindHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.show_list_pic_item, null);
			// The lookup happens only for a new row; recycled rows get the same ImageView back
			// from the tag.
			fh.sale_image_to = (ImageView) convertView
					.findViewById(R.id.sale_image_to);
			convertView.setTag(fh);
		} else {
			fh = (FindHolder) convertView.getTag();
		}

		final Thumb thumb = list.get(position);
			// Scale the image to the screen width, keeping its aspect ratio
			if (thumb.getWidth() !=0) {
                // With a 1080-pixel screen and a 540x300 thumb, scale is 2.0 and the override is
                // 1080x600. A zero width goes to the else branch instead, which avoids dividing by
                // zero and loads at Glide's default size.
                double scale = (double)width/(double)thumb.getWidth();
                // Casting to int drops fractions: a 720x501 thumb on a 1080-pixel screen gives
                // scale 1.5 and h 751, truncated from 751.5.
                int w = (int) (thumb.getWidth() * scale);
                int h = (int) (thumb.getHeight() * scale);
                Glide.with(mContext).load(thumb.getThumb()).override(w,h).into(fh.sale_image_to);
            } else {
				Glide.with(mContext).load(thumb.getThumb()).into(fh.sale_image_to);
			}
		return convertView;
	}

	public class FindHolder {
		public ImageView sale_image_to;
	}

	/**
	 * Stores the caller's list without copying it, then redraws.
	 */
	public void notifyDataSetChanged(ArrayList<Thumb> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}
}
