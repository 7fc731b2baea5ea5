/*
 * Runs a three-page pager of SaleInfoFragment, SaleRulesFragment and BeKnowFragment, with a tab
 * row and a sliding underline. Tapping a tab sets the pager page. Page changes recolor and rescale
 * the tabs through changeState, and scrolling moves the underline, which is a third of the screen
 * wide. Tab order and page order differ: tab_app opens page 0, tab_app2 page 1 and tab_game page
 * 2.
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

public class BuyEndActivity extends BaseFragmentActivity {

	private ArrayList<Fragment> fragments;
	//标识
	private int line_width;
	private ChildViewPager viewPager;
	private SaleInfoFragment saleInfoFragment;
	private BeKnowFragment beKnowFragment;
	private SaleRulesFragment saleRulesFragment;
	private TextView tab_game;
	private TextView tab_app;
	private TextView tab_app2;
	private View line;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shufa_detail);
		tab_game = (TextView) findViewById(R.id.tab_game);
		tab_app = (TextView) findViewById(R.id.tab_app);
		tab_app2 = (TextView) findViewById(R.id.tab_app2);
		line = findViewById(R.id.line);
		// Page 0 starts selected, so tab_app starts at the selected scale with no animation.
		ViewPropertyAnimator.animate(tab_app).scaleX(1.2f).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1.2f).setDuration(0);
		viewPager = (ChildViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<Fragment>();
		fragments.add(new SaleInfoFragment(viewPager));
		fragments.add(new SaleRulesFragment(viewPager));
		fragments.add(new BeKnowFragment(viewPager));
		// The underline takes one tab's share of the screen width, for example 1080 px / 3 = 360
		// px.
		line_width = getWindowManager().getDefaultDisplay().getWidth() / fragments.size();
		line.getLayoutParams().width = line_width;
		line.requestLayout();
		viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}
		});
		// Called for page 0 at start, as onPageSelected does for each later page.
		viewPager.resetHeight(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				viewPager.resetHeight(position);
				changeState(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// positionOffsetPixels spans a full page width, so dividing by the tab count
				// scales it to one tab. With 360 px tabs and a 540 px drag from page 0, the line
				// sits at 0 + 540/3 = 180 px. The division is integer division.
				float tagerX = line_width * position + positionOffsetPixels / fragments.size();
				ViewPropertyAnimator.animate(line).translationX(tagerX).setDuration(0);
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		tab_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// tab_game maps to the third page, BeKnowFragment.
				viewPager.setCurrentItem(2);
			}
		});
		tab_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	public void goBack(View v) {
		finish();
	}
	// 改变字体状态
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
