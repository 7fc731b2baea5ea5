/*
 * Hosts three fragments in a swipeable pager, with a row of three text tabs and an underline bar
 * beneath them. onCreate builds the fragment list, sizes the underline to one share of the screen
 * width, and wires up the pager adapter, the page listener and the tab clicks. The page listener
 * moves the underline during a swipe and calls changeState once a page is selected. The selected
 * tab gets a highlight colour and a 1.2x scale; the other tabs get grey at normal scale. Tabs map
 * to pages as tab_app to 0, tab_app2 to 1 and tab_game to 2.
 */
package com.auction.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.auction.activity.fragment.BeKnowFragment;
import com.auction.activity.fragment.SaleInfoFragment;
import com.auction.activity.fragment.SaleRulesFragment;
import com.auction.activity.view.ChildViewPager;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class MeBuyActivity extends BaseFragmentActivity{
	private TextView tab_game, tab_app,tab_app2;
	private View line;
	private ChildViewPager viewPager;
	/**
	 * Underline width in pixels, equal to the screen width divided by the page count; it is also
	 * the per-page step used to position the underline.
	 */
	private int line_width;
	private ArrayList<Fragment> fragments;
	private SaleInfoFragment saleInfoFragment;
	private BeKnowFragment beKnowFragment;
	private SaleRulesFragment saleRulesFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_detail);
		tab_game = (TextView) findViewById(R.id.tab_game);
		tab_app = (TextView) findViewById(R.id.tab_app);
	
		tab_app2 = (TextView) findViewById(R.id.tab_app2);
		
		line = findViewById(R.id.line);
		viewPager = (ChildViewPager) findViewById(R.id.pager);

		// Page 0 starts selected, so tab_app is enlarged immediately with zero duration before any
		// page event fires; its colour stays as the layout sets it.
		ViewPropertyAnimator.animate(tab_app).scaleX(1.2f).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1.2f).setDuration(0);
		fragments = new ArrayList<Fragment>();
		// List order fixes the page indices 0, 1 and 2 that the tab click listeners and
		// changeState rely on, so adding or reordering fragments means updating both.
		fragments.add(new SaleInfoFragment(viewPager));
		fragments.add(new SaleRulesFragment(viewPager));
		fragments.add(new BeKnowFragment(viewPager));
		// Example: a 1080-pixel-wide screen and three pages give a 360-pixel underline.
		line_width = getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
		// The layout params object is changed in place, so requestLayout is needed for the new
		// width to be applied.
		line.getLayoutParams().width = line_width;
		line.requestLayout();

		// The adapter hands back the instances already built in the list rather than creating new
		// fragments per position.
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}
		});
		// Called with the first page index before any selection event; onPageSelected calls it
		// again with each newly selected index.
		viewPager.resetHeight(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				viewPager.resetHeight(arg0);
				changeState(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				// arg0 is the leftmost visible page and arg2 its pixel offset; the offset is
				// divided by the page count because the underline moves one bar width per full
				// page width. Example: bar 360, page 0, offset 540 on a 1080 screen gives 0 +
				// 540/3 = 180, halfway to the second tab; the division is integer division.
				float tagerX = line_width * arg0 + arg2 / fragments.size();
				ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		tab_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// tab_game is handled as position 2 in changeState, so its click selects the third
				// page.
				viewPager.setCurrentItem(2);
			}
		});
		tab_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
			}
		});
		tab_app2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				
			}
		});
	
	}
	public void goBack(View v){
		finish();
	}
	/**
	 * Only restyles the tabs; the underline is moved separately in onPageScrolled. Each branch
	 * gives one tab the highlight colour and 1.2 scale and the other two grey at 1.0, animated
	 * over 200 ms; a position outside 0 to 2 changes nothing.
	 */
	private void changeState(int position) {
		if (position == 0) {
			tab_app.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1f).setDuration(200);
			
		} else if (position == 1) {
			tab_game.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(R.color.my_color_news));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1.2f).setDuration(200);
		} else if (position == 2) {
			tab_game.setTextColor(getResources().getColor(R.color.my_color_news));
			tab_app.setTextColor(getResources().getColor(R.color.my_gray_white));
			tab_app2.setTextColor(getResources().getColor(R.color.my_gray_white));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app2).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1.2f).setDuration(200);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
