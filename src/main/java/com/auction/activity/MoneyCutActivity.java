/*
 * Builds a two-page coupon pager with tab labels and an underline that follows the swipe. onCreate
 * creates the two fragments and passes the caller's activityFrom extra to the first. It sizes the
 * underline to one tab's share of the display width. It then wires the pager's scroll and
 * selection events to the underline position and tab colours, and each tab click to its page.
 */
package com.auction.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.auction.activity.fragment.NotUserFragment;
import com.auction.activity.fragment.UsedFragment;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

/**
 * Coupons: unused ones on page 0, used ones on page 1, with two tab labels and a sliding
 * underline. Opened from OrderOkActivity ("activityFrom"), a tapped unused coupon is returned.
 */
public class MoneyCutActivity extends BaseFragmentActivity {
	private ArrayList<Fragment> fragments;
	private TextView tab_app, tab_game;
	private ViewPager viewPager;
	private View line;
	/**
	 * Underline width in pixels: display width divided by page count, e.g. 1080 / 2 = 540. It is
	 * also how far the underline moves per page.
	 */
	private int line_width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moneycut);
		tab_app = (TextView) findViewById(R.id.tab_app);
		tab_game = (TextView) findViewById(R.id.tab_game);
		line = findViewById(R.id.line);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		// NotUserFragment reads its arguments without a check, so they are always set, with a
		// null "activityFrom" when the caller sent none.
		NotUserFragment notUserFragment = new NotUserFragment();
		Bundle bundle = new Bundle();
		bundle.putString("activityFrom", getIntent().getStringExtra("activityFrom"));
		notUserFragment.setArguments(bundle);
		fragments = new ArrayList<Fragment>();
		fragments.add(notUserFragment);
		fragments.add(new UsedFragment());

		// Computed before the adapter and listener are set, so onPageScrolled never reads a zero
		// width.
		line_width = getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
		line.getLayoutParams().width = line_width;
		line.requestLayout();
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeState(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The current page's offset plus the swipe progress divided by the page count.
				// With a width of 540, page 0 and 300 px swiped gives 0 + 300 / 2 = 150 by integer
				// division. This reaches 540 after a full page when the pager spans the display.
				float tagerX = line_width * position + positionOffsetPixels / fragments.size();
				// Zero duration moves the line at once, so it tracks the finger instead of easing
				// after each scroll event.
				ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		tab_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});
		tab_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Its View parameter gives it the signature that a layout's onClick attribute needs.
	 */
	public void goBack(View v) {
		finish();
	}

	/**
	 * Only the tab colours change here, since onPageScrolled places the underline. Position 0
	 * gives the first tab wddz and the second fxz; any other position swaps them.
	 */
	private void changeState(int position) {
		if (position == 0) {
			tab_app.setTextColor(getResources().getColor(R.color.wddz));
			tab_game.setTextColor(getResources().getColor(R.color.fxz));
		} else {
			tab_app.setTextColor(getResources().getColor(R.color.fxz));
			tab_game.setTextColor(getResources().getColor(R.color.wddz));
		}
	}
}
