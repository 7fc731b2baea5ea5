/*
 * Hosts four order-list fragments in a ViewPager, with four text tabs and a sliding underline that
 * track the current page. Tabs, swipes and the scroll callback keep my_page, the tab styling and
 * the underline position in step. The fragments are created once and held in fields, so the
 * back-to-top button and the ClickGZListener callbacks reach the same instances the pager shows.
 * Fragments report scrolling through ShowImage, which only ever shows the button; tab taps and
 * goTop hide it.
 */
package com.auction.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.auction.activity.fragment.AllOrderFragment;
import com.auction.activity.fragment.Evaluateragment;
import com.auction.activity.fragment.OrderedFragment;
import com.auction.activity.fragment.OrderingFragment;
import com.auction.activity.impl.ClickGZListener;
import com.auction.activity.impl.ShowImage;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

public class MyOrderActivity extends BaseFragmentActivity implements ClickGZListener,ShowImage {
	/**
	 * Page order is fixed by the adds below: 0 all orders, 1 OrderedFragment, 2 OrderingFragment,
	 * 3 Evaluateragment.
	 */
	private ArrayList<Fragment> fragments;
	private ImageView iv_go_top;
	private TextView tab_app, tab_game, tab_wfk, tab_pj;
	private AllOrderFragment allOrderFragment;
	private OrderingFragment orderingFragment;
	private OrderedFragment orderedFragment;
	private Evaluateragment evaluateragment;
	private ViewPager viewPager;
	/**
	 * Index of the current page, used by goTop to pick which fragment to scroll.
	 */
	private int my_page = 0;
	private View line;
	private TextView tv_feilei;
	/**
	 * Underline width, one equal share of the screen width per page.
	 */
	private int line_width;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_my_order);
		iv_go_top = (ImageView) findViewById(R.id.iv_go_top);
		tab_game = (TextView) findViewById(R.id.tab_game);
		tab_app = (TextView) findViewById(R.id.tab_app);
		tab_wfk = (TextView) findViewById(R.id.tab_wfk);
		tab_pj = (TextView) findViewById(R.id.tab_pj);
		line = findViewById(R.id.line);
		// Pre-enlarges the first tab at once, because onPageSelected is not fired for the initial
		// page 0.
		ViewPropertyAnimator.animate(tab_app).scaleX(1.2f).setDuration(0);
		ViewPropertyAnimator.animate(tab_app).scaleY(1.2f).setDuration(0);
		fragments = new ArrayList<Fragment>();
		allOrderFragment = new AllOrderFragment();
		orderingFragment = new OrderingFragment();
		orderedFragment = new OrderedFragment();
		evaluateragment = new Evaluateragment();
		fragments.add(allOrderFragment);
		fragments.add(orderedFragment);
		fragments.add(orderingFragment);
		fragments.add(evaluateragment);
		// With a 1080-pixel-wide screen and four fragments, each share and the underline are 270
		// pixels.
		line_width = (getWindowManager().getDefaultDisplay().getWidth() / fragments.size());
		line.getLayoutParams().width = line_width;
		line.requestLayout();
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// With four pages, a limit of 3 keeps every fragment alive from any position, so their
		// lists and scroll state survive swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new FragmentStatePagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				// Returns the instances created above rather than new ones, so calls made through
				// the fields act on the fragments on screen.
				return fragments.get(arg0);
			}
		});
		iv_go_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				goTop();
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				my_page = arg0;
				changeState(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Underline moves by full shares plus a quarter of the drag: at page 1 with 400
				// pixels of offset and width 270, it sits at 270 + 400 / 4 = 370; the division is
				// integer.
				float tagerX = line_width * (arg0)+ arg2 / fragments.size();
				ViewPropertyAnimator.animate(line).translationX(tagerX)
						.setDuration(0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// tab_game opens page 1; tab_app opens 0, tab_wfk 2 and tab_pj 3, matching the fragment
		// order above. Each tap also hides the back-to-top button.
		tab_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(1);
				my_page = 1;
				iv_go_top.setVisibility(View.GONE);
			}
		});
		tab_app.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(0);
				my_page = 0;
				iv_go_top.setVisibility(View.GONE);
			}
		});
		tab_wfk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(2);
				my_page = 2;
				iv_go_top.setVisibility(View.GONE);
			}
		});
		tab_pj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				viewPager.setCurrentItem(3);
				my_page = 3;
				iv_go_top.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Scrolls the fragment for my_page, the page selected by a tab tap or a swipe.
	 */
	private void goTop() {
		// Each branch hides the button before scrolling its fragment; a my_page outside 0 to 3
		// does nothing.
		if (my_page == 0) {
			iv_go_top.setVisibility(View.GONE);
			allOrderFragment.goTop();
		} else if (my_page == 1) {
			iv_go_top.setVisibility(View.GONE);
			orderedFragment.goTop();
		} else if (my_page == 2) {
			iv_go_top.setVisibility(View.GONE);
			orderingFragment.goTop();
		} else if (my_page == 3) {
			iv_go_top.setVisibility(View.GONE);
			evaluateragment.goTop();
		}
	}

	public void goBack(View v) {
		finish();
	}
	
	/**
	 * Gives the selected tab the wddz color at 1.2 scale and returns the other three to fxz color
	 * and normal scale over 200 ms; an index outside 0 to 3 changes nothing.
	 */
	private void changeState(int arg0) {
		switch (arg0) {
		case 0:
			tab_app.setTextColor(getResources().getColor(R.color.wddz));
			tab_game.setTextColor(getResources().getColor(R.color.fxz));
			tab_wfk.setTextColor(getResources().getColor(R.color.fxz));
			tab_pj.setTextColor(getResources().getColor(R.color.fxz));
			ViewPropertyAnimator.animate(tab_app).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleY(1f).setDuration(200);
			break;
		case 1:
			tab_game.setTextColor(getResources().getColor(R.color.wddz));
			tab_app.setTextColor(getResources().getColor(R.color.fxz));
			tab_wfk.setTextColor(getResources().getColor(R.color.fxz));
			tab_pj.setTextColor(getResources().getColor(R.color.fxz));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleY(1f).setDuration(200);
			break;
		case 2:
			tab_game.setTextColor(getResources().getColor(R.color.fxz));
			tab_app.setTextColor(getResources().getColor(R.color.fxz));
			tab_wfk.setTextColor(getResources().getColor(R.color.wddz));
			tab_pj.setTextColor(getResources().getColor(R.color.fxz));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleY(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleY(1f).setDuration(200);
			break;
		case 3:
			tab_game.setTextColor(getResources().getColor(R.color.fxz));
			tab_app.setTextColor(getResources().getColor(R.color.fxz));
			tab_wfk.setTextColor(getResources().getColor(R.color.fxz));
			tab_pj.setTextColor(getResources().getColor(R.color.wddz));
			ViewPropertyAnimator.animate(tab_app).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_app).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_game).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleX(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_wfk).scaleY(1f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleX(1.2f).setDuration(200);
			ViewPropertyAnimator.animate(tab_pj).scaleY(1.2f).setDuration(200);
			break;
		}
	}

	@Override
	public void onGZClick(String status) {
		if ("1".equals(status)) {
			allOrderFragment.addData();
		}else if ("2".equals(status)) {
			orderingFragment.addData();
		}
	}

	@Override
	public void showTopImage(boolean isShow) {
		if (isShow) {
			iv_go_top.setVisibility(View.VISIBLE);
		}
	}
}
