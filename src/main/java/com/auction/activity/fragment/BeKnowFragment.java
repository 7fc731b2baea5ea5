/*
 * Shows the introduction tab of a calligraphy work's detail screen: the author card, star rating,
 * discussion and review counts, an HTML description, and a grid of related works. Its data comes
 * from a ProductDetails stored in the arguments under "shufa". inint reads that object during
 * onViewCreated, and the grid adapter and every click handler use it afterwards. Tapping a grid
 * item opens a detail screen chosen by that item's auction status and then finishes the host
 * activity. The talk and comment rows open their list screens only when a member id is stored.
 */
package com.auction.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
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
 * 简介Fragment
 * 
 */
public class BeKnowFragment extends Fragment implements View.OnClickListener {

	private DetailsAdapter adapter;
	private RatingBar ratingBar;
	private TextView tv_how_much, tv_pl, tv_tl, tv_number, tv_number_sale;
	private LinearLayout talk, comment,ll_introduce;
	private RelativeLayout rl_author;
	
	/**书法的作品*/
	private GridView gview;
	/**
	 * Assigned in inint from the fragment arguments; the adapter and all click handlers
	 * dereference it, so it must be set before they run.
	 */
	private ProductDetails details;
	/**书法作品的图片*/
	private int[] icon = { R.drawable.s1, R.drawable.s1};
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	ChildViewPager vp;
	/**
	 * The platform recreates fragments through the no-argument constructor, so vp is not restored
	 * after recreation; this annotation silences the lint check on non-default constructors.
	 */
	@SuppressLint("ValidFragment")
	public BeKnowFragment( ChildViewPager vp) {
		super();
		this.vp = vp;
	}
	public BeKnowFragment() {
		super();
	}

	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fl = inflater.inflate(R.layout.sale_info, null);
		return fl;

	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gview=(GridView) view.findViewById(R.id.gview);
		rl_author=(RelativeLayout) view.findViewById(R.id.rl_author);
		ll_introduce=(LinearLayout) view.findViewById(R.id.ll_introduce);
		// The introduction block in the layout is always hidden in this tab.
		ll_introduce.setVisibility(View.GONE);
		
		data_list = new ArrayList<Map<String, Object>>();
		// inint must run before the adapter is built, because inint is what assigns details.
		inint(view);
		data_list=getData();
		 String[] from = { "image"};
	        int[] to = { R.id.image};
		// The grid shows the product list carried inside details.
		adapter=new DetailsAdapter( getActivity(),details.getList());
		gview.setAdapter(adapter);
		rl_author.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),AuthorActivity.class);
				// The author screen receives the author's id, not the work's id.
				intent.putExtra("id", details.getInfor().getAuthor_info().getId());
				startActivity(intent);
			}
		});
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Product  findholder=details.getList().get(position);
					// auction_status is a numeric string, and a non-numeric value throws
					// NumberFormatException here. Statuses 1 and 4 open ShuFaDetialActivity, 2
					// opens ShuFaWoMoneyActivity and 3 opens ShuFaDetialEndActivity, each with the
					// product id as cat_id; for example, status "2" takes the second branch.
					int  status = Integer.parseInt(findholder.getAuction_status());
					String  ids=findholder.getId();
				Intent intent = null;
				switch(status){
				case  1:
				case  4:
	            intent = new Intent(getActivity(),ShuFaDetialActivity.class);
				intent.putExtra("cat_id",ids);
				startActivity(intent);
	            break;
				case  2:
					intent = new Intent(getActivity(),ShuFaWoMoneyActivity.class);
					intent.putExtra("cat_id",ids);
					startActivity(intent);
					break;
				case  3:
			    intent = new Intent(getActivity(),ShuFaDetialEndActivity.class);
				intent.putExtra("cat_id",ids);
				startActivity(intent);
					break;
			}	
				// This runs after the switch for every status, so an unmatched status such as 5
				// starts nothing but still closes the host activity.
				getActivity().finish();
			}
		});
	
	}

	private void inint(final View view) {
		tv_how_much = (TextView) view.findViewById(R.id.tv_how_much);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_number_sale = (TextView) view.findViewById(R.id.tv_number_sale);
		ratingBar = (RatingBar) view.findViewById(R.id.room_ratingbar);
		tv_tl = (TextView) view.findViewById(R.id.tv_tl);
		tv_pl = (TextView) view.findViewById(R.id.tv_pl);
		//数据填充接收详情的数据
		 Bundle bundle =getArguments();
	     // If the fragment was created without arguments, bundle is null and this line throws a
	     // NullPointerException.
	     details=(ProductDetails) bundle.getSerializable("shufa");
		//书法发布者头像
		CircleImageView iv_author= (CircleImageView) view.findViewById(R.id.iv_author);
		String headUrl=details.getInfor().getAuthor_info().getThumb();

		// When the author's thumbnail URL is null or empty, the launcher icon is loaded in its
		// place.
		if (headUrl != null && headUrl.length() > 0) {
			Glide.with(this).load(headUrl).into(iv_author);
		} else {
			Glide.with(this).load(R.drawable.ic_launcher).into(iv_author);} 
	//书法发布者的作品总数
	tv_number.setText(details.getInfor().getAuthor_info().getCount()+"幅");
	//书法发布者的已完成数
	tv_number_sale.setText(details.getInfor().getAuthor_info().getFinish_count()+"次");
	// xing is parsed as an integer. A value of 0 hides the bar; any other value sets the number of
	// stars drawn, so "3" shows three stars.
	if (Integer.valueOf(details.getInfor().getAuthor_info().getXing())==0) {
		  ratingBar.setVisibility(View.GONE);
	}else {
		  ratingBar.setVisibility(View.VISIBLE);
		//书法发布者的星级
	  ratingBar.setNumStars(Integer.valueOf(details.getInfor().getAuthor_info().getXing()));
	} 
	//交流讨论与买家评论的数量
	tv_tl.setText("交流讨论"+details.getInfor().getJiaoliu_count());
	tv_pl.setText("买家评论"+details.getInfor().getPinlun_count());
	//详情数据
	WebView web_content=(WebView) view.findViewById(R.id.web_content);
	 String data = details.getInfor().getContent3();
     // When content3 is empty according to StringUtils.isEmpty, nothing is loaded and the web view
     // stays blank.
     if (!StringUtils.isEmpty(data)) {
		 WebSettings settings = web_content.getSettings(); 
		  settings.setDefaultTextEncodingName("UTF-8");
		// The charset is set both in the MIME type and as the default encoding so that non-ASCII
		// HTML renders correctly. Loaded as text, the HTML keeps its '#' and '%'.
		web_content.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null); 
        }

	talk = (LinearLayout) view.findViewById(R.id.talk);
	comment = (LinearLayout) view.findViewById(R.id.comment);
	
	
	tv_how_much.setText(details.getInfor().getAuthor_info().getTitle());

	talk.setOnClickListener(this);
	comment.setOnClickListener(this);
	
}

	/**
	 * Appends one map per entry of icon, keyed "image", to the existing data_list and returns that
	 * same list. With two icons, each call adds two more entries, so repeated calls grow the list
	 * instead of replacing it.
	 */
	public List<Map<String, Object>> getData() {

		for (int i = 0; i < icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", icon[i]);
			data_list.add(map);
		}

		return data_list;
	}
	@Override
	public void onClick(View v) {
		// An empty stored id means no member is logged in; both rows then show a login tip instead
		// of opening a list. Both list screens receive the work's id, not the author's.
		String memberId = AppUtils.getStringSharedPreferences(getActivity(), "id", "");
		switch (v.getId()) {
		case R.id.talk:
			if (!"".equals(memberId)) {
				Intent it = new Intent(getActivity(), WorkJlListActivity.class);
				it.putExtra("id", details.getInfor().getId());
				startActivity(it);
			} else {
				UI.showTip(getActivity(), "请先登录");
			}
			break;
		case R.id.comment:
			if (!"".equals(memberId)) {
				Intent it = new Intent(getActivity(), WorkPlListActivity.class);
				it.putExtra("id", details.getInfor().getId());
				startActivity(it);
			} else {
				UI.showTip(getActivity(), "请先登录");
			}
			break;
		}
	
	}
	@Override
	public void onDetach() {
	    super.onDetach();
	    try {
	        // Uses reflection to set the support Fragment's private mChildFragmentManager to null
	        // after detach. If that field is absent or cannot be written, the checked exception is
	        // rethrown as a RuntimeException, which fails the detach.
	        Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
	        childFragmentManager.setAccessible(true);
	        childFragmentManager.set(this, null);
	
	    } catch (NoSuchFieldException e) {
	        throw new RuntimeException(e);
	    } catch (IllegalAccessException e) {
	        throw new RuntimeException(e);
	    }
	}
}
