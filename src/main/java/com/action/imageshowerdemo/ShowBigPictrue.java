/*
 * Shows a swipeable full-screen gallery. onCreate reads the thumb list and start index from the
 * launching intent, then attaches an inner pager adapter that inflates one image view per page and
 * has the shared image loader fill it from that thumb's URL. The adapter reads the activity's
 * datas field directly, so datas must be set before the adapter is attached.
 */
package com.action.imageshowerdemo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.auction.activity.R;
import com.auction.activity.entity.Thumb;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pictures of an item, one page each, opened at the tapped one. Extras: "datas" the
 * ArrayList of Thumb, "position" the index to show first.
 */
public class ShowBigPictrue extends Activity {
	private ViewPager viewPager;
	/**
	 * Filled only from the intent; getCount and instantiateItem index into it by page position, so
	 * the pages follow its order exactly.
	 */
	private ArrayList<Thumb> datas;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the framework rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.show_big_pictrue_a);
		datas = (ArrayList<Thumb>) getIntent().getSerializableExtra("datas");
		int position = getIntent().getIntExtra("position", 0);
		viewPager = (ViewPager) findViewById(R.id.viewPager_show_bigPic);
		viewPager.setAdapter(new PictureAdapter());
		// Called after setAdapter so the pager knows its page count; ViewPager clamps an index
		// past the end, e.g. 7 with 5 thumbs opens page 4.
		viewPager.setCurrentItem(position);
	}

	private class PictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false so the view is added exactly once, by the explicit
			// addView below.
			ImageView imageView = (ImageView) LayoutInflater.from(ShowBigPictrue.this).inflate(
					R.layout.imageshower, container, false);
			// The load is asynchronous and relies on the loader having been initialised when the
			// application started.
			ImageLoader.getInstance().displayImage(datas.get(position).getThumb(), imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView that instantiateItem returned, which isViewFromObject
			// also uses as the page key.
			container.removeView((View) object);
		}
	}
}
