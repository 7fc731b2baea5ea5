/*
 * Shows the rules tab for an artwork. It uses the same sale_info layout and the same "shufa"
 * ProductDetails argument as the info tab, but hides the introduce section and loads getContent2
 * into the WebView. inint must run before the grid adapter and listeners because it assigns
 * details. Tapping a related product opens an activity chosen by auction status and then finishes
 * the host. The discussion and comment blocks open their lists only when a member id is stored;
 * otherwise they show a login tip.
 */
package com.auction.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.auction.activity.AuthorActivity;
import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.WorkJlListActivity;
import com.auction.activity.WorkPlListActivity;
import com.auction.activity.adapter.DetailsAdapter;
import com.auction.activity.entity.Product;
import com.auction.activity.entity.ProductDetails;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.ChildViewPager;
import com.auction.activity.view.CircleImageView;
import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作品详情内容
 */
public class SaleRulesFragment extends Fragment implements View.OnClickListener {
	/**
	 * Empty constructor for framework re-creation; vp stays null on that path.
	 */
	public SaleRulesFragment() {

	}

	/**
	 * Takes the hosting pager; the lint suppression is needed because this is not a no-argument
	 * fragment constructor.
	 */
	@SuppressLint("ValidFragment")
	public SaleRulesFragment(ChildViewPager vp) {
		this.vp = vp;
	}

	private TextView tv_tl;
	private TextView tv_pl;
	private LinearLayout talk;
	private LinearLayout comment;
	private RatingBar ratingBar;
	private DetailsAdapter adapter;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;// 图片适配器
	private int[] icon = { R.drawable.s1, R.drawable.s1 };
	ChildViewPager vp;
	private ProductDetails details;
	private TextView tv_how_much;
	private TextView tv_number;
	private TextView tv_number_sale;
	private RelativeLayout rl_author;
	private LinearLayout ll_introduce,ll_show_images;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
			// Inflated without a parent; this is the same layout the info tab uses, adjusted below
			// for the rules content.
			View fl = inflater.inflate(R.layout.sale_info, null);
		return fl;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gview = (GridView) view.findViewById(R.id.gview);
		ll_introduce = (LinearLayout) view.findViewById(R.id.ll_introduce);
		// Hidden on this tab only; the info tab makes the same section visible.
		ll_introduce.setVisibility(View.GONE);
		rl_author = (RelativeLayout) view.findViewById(R.id.rl_author);
		data_list = new ArrayList<Map<String, Object>>();
		// Assigns details, so it must run before the adapter and listeners that read it.
		inint(view);
		getData();// 下面图标
		String[] from = { "image" };
		int[] to = { R.id.image };
		// The grid lists details.getList(), which the item click indexes by position; here the
		// grid's height is not adjusted.
		adapter = new DetailsAdapter(getActivity(), details.getList());
		gview.setAdapter(adapter);
		rl_author.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AuthorActivity.class);
				intent.putExtra("id", details.getInfor().getAuthor_info().getId());
				startActivity(intent);
			}
		});
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Statuses 1 and 4 both open ShuFaDetialActivity with no extra, 2 opens
				// ShuFaWoMoneyActivity and 3 opens ShuFaDetialEndActivity. A non-numeric status
				// throws NumberFormatException while parsing.
				Product findholder = details.getList().get(position);
				// 跳转过去
				int status = Integer.parseInt(findholder.getAuction_status());// 竞拍状态
				String ids = findholder.getId();
				switch (status) {
				case 1:
				case 4://流拍再次上架
					// 即将开始
					Intent intent = new Intent(getActivity(),
							ShuFaDetialActivity.class);
					intent.putExtra("cat_id", ids);
					startActivity(intent);
					break;
				case 2:
					// 正在拍卖未交保
					Intent intent1 = new Intent(getActivity(),
							ShuFaWoMoneyActivity.class);
					intent1.putExtra("cat_id", ids);
					startActivity(intent1);
					break;
				case 3:
					// 拍卖结束已交保
					Intent intent2 = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent2.putExtra("cat_id", ids);
					startActivity(intent2);
					break;

				}
				// Runs for every status, including ones that start no activity.
				getActivity().finish();
			}
		});
	}

	private void inint(View view) {
		tv_how_much = (TextView) view.findViewById(R.id.tv_how_much);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_number_sale = (TextView) view.findViewById(R.id.tv_number_sale);
		ratingBar = (RatingBar) view.findViewById(R.id.room_ratingbar);
		tv_tl = (TextView) view.findViewById(R.id.tv_tl);
		tv_pl = (TextView) view.findViewById(R.id.tv_pl);
		talk = (LinearLayout) view.findViewById(R.id.talk);
		comment = (LinearLayout) view.findViewById(R.id.comment);
		
		// Throws NullPointerException on the next calls if the arguments or the "shufa" entry are
		// missing.
		details = (ProductDetails) getArguments().getSerializable("shufa");
		CircleImageView iv_author = (CircleImageView) view.findViewById(R.id.iv_author);
		String headUrl = details.getInfor().getAuthor_info().getThumb();
		// A null or empty thumb URL shows the launcher icon instead.
		if (headUrl != null && headUrl.length() > 0) {
		Glide.with(this).load(headUrl).into(iv_author);
		} else {
		Glide.with(this).load(R.drawable.ic_launcher).into(iv_author);
		}
		tv_number.setText(details.getInfor().getAuthor_info().getCount()+"幅");
		tv_number_sale.setText(details.getInfor().getAuthor_info().getFinish_count()+"次");
		
		// A value of 0 hides the bar; otherwise it sets the number of stars, so "4" shows four.
		// The value is parsed from a string.
		if(Integer.valueOf(details.getInfor().getAuthor_info().getXing())==0){
			ratingBar.setVisibility(View.GONE);
		}else{
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(Integer.valueOf(details.getInfor().getAuthor_info().getXing()));
		}
		WebView web_content = (WebView) view.findViewById(R.id.web_content);
		// Uses the second content field, and an empty value leaves the WebView blank. Loading with
		// a base URL keeps '#' and '%' in the HTML literal, and the declared charset decodes
		// non-ASCII text as UTF-8.
		String data = details.getInfor().getContent2();
		if(!StringUtils.isEmpty(data)){
			web_content.getSettings().setDefaultTextEncodingName("UTF-8");
			web_content.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null);
		}
		// Counts are appended directly, as in 交流讨论5, with no parentheses.
		tv_tl.setText(  "交流讨论"+details.getInfor().getJiaoliu_count());
		tv_pl.setText("买家评论"+details.getInfor().getPinlun_count());
		tv_how_much.setText(details.getInfor().getAuthor_info().getTitle());
		talk.setOnClickListener(this);
		comment.setOnClickListener(this);
	}

	/**
	 * Adds one "image" map per icon to data_list and returns it; repeated calls keep adding, so
	 * two calls leave four maps.
	 */
	public List<Map<String, Object>> getData() {
		Map<String, Object> map;
		for (int i = 0; i < icon.length; i++) {

			map = new HashMap<String, Object>();

			map.put("image", icon[i]);

			data_list.add(map);
		}

		return data_list;
	}
	@Override
	public void onClick(View v) {
		// An empty stored id means no member is logged in, and both cases then only show a tip.
		String memberId = AppUtils.getStringSharedPreferences(getActivity(), "id", "");
		switch (v.getId()) {
		case R.id.talk:
			if (!"".equals(memberId)) {
				Intent intent = new Intent(getActivity(), WorkJlListActivity.class);
				intent.putExtra("id", details.getInfor().getId());
				// Started without a request code, unlike the info tab, so no result comes back to
				// this fragment.
				startActivity(intent);
			} else {
				UI.showTip(getActivity(), "请先登录");
			}
			break;
		case R.id.comment:
			if (!"".equals(memberId)) {
				Intent intent = new Intent(getActivity(), WorkPlListActivity.class);
				intent.putExtra("id", details.getInfor().getId());
				startActivity(intent);
			} else {
				UI.showTip(getActivity(), "请先登录");
			}
			break;
		}
	}
	/**
	 * Clears the support Fragment's private mChildFragmentManager through reflection after the
	 * superclass detach. A missing field or refused access is rethrown as a RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
