/*
 * Pages through an item's pictures. For each page the pager asks for, it builds a new full-size
 * ImageView and starts loading the thumb's URL into it. The view is removed when the pager drops
 * the page.
 */
package com.auction.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.auction.activity.entity.Thumb;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Banner pager of an item's pictures, one page per thumb.
 */
public class DetailsAdvAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Thumb> list;

	public DetailsAdvAdapter(Context context, ArrayList<Thumb> list, ViewPager viewPager) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Centre-crop fills the whole page and trims any overflow, so pictures of any aspect ratio
		// cover the banner without empty bands.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The load is asynchronous, goes through the application-wide loader, and finishes after
		// the page is already attached.
		ImageLoader.getInstance().displayImage(list.get(position).getThumb(), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
