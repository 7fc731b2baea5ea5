/*
 * Shows the info tab for one artwork. It reads a serialized ProductDetails from the fragment
 * arguments under "shufa" and fills in the author stats and star count, the discussion and comment
 * counts, a picture list and the HTML from getContent1. Related products appear in a grid.
 * onViewCreated calls inint first because that is where details is assigned, and the grid adapter
 * and every click handler read it. Tapping a grid item opens a screen chosen by that product's
 * auction status and then finishes the host activity. The author row, discussion block and comment
 * block each open a screen keyed by an id.
 */
package com.auction.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.action.imageshowerdemo.ShowBigPictrue;
import com.auction.activity.AuthorActivity;
import com.auction.activity.R;
import com.auction.activity.ShuFaDetialActivity;
import com.auction.activity.ShuFaDetialEndActivity;
import com.auction.activity.ShuFaWoMoneyActivity;
import com.auction.activity.WorkJlListActivity;
import com.auction.activity.WorkPlListActivity;
import com.auction.activity.adapter.DetailsAdapter;
import com.auction.activity.adapter.ShowPicListAdapter;
import com.auction.activity.entity.Product;
import com.auction.activity.entity.ProductDetails;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ListViewUtils;
import com.auction.activity.utils.StringUtils;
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
public class SaleInfoFragment extends Fragment implements View.OnClickListener {
	/**
	 * Empty constructor the framework calls when it re-creates the fragment; on that path vp stays
	 * null.
	 */
	public SaleInfoFragment() {

	}

	/**
	 * Takes the pager that hosts this tab; the lint suppression is needed because fragments are
	 * expected to have only a no-argument constructor.
	 */
	@SuppressLint("ValidFragment")
	public SaleInfoFragment(ChildViewPager vp) {
		this.vp = vp;
	}

	private WebView web_content;
	private TextView tv_tl;
	private TextView tv_pl;
	private LinearLayout talk;
	private LinearLayout comment;
	private RatingBar ratingBar;
	private CircleImageView iv_author;
	private DetailsAdapter adapter;
	private GridView gview;
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;// 图片适配器
	/**
	 * Two drawable ids that getData turns into one map each, under the key "image".
	 */
	private int[] icon = { R.drawable.s1, R.drawable.s1 };
	ChildViewPager vp;
	/**
	 * Null until inint reads it from the arguments, so anything built before inint runs cannot use
	 * it.
	 */
	private ProductDetails details;
	private TextView tv_how_much;
	private TextView tv_number;
	private TextView tv_number_sale;
	private RelativeLayout rl_author;
	private LinearLayout lay;
	private LinearLayout ll_introduce;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout attributes are not resolved against
		// container; SaleRulesFragment inflates the same sale_info layout.
		View fl = inflater.inflate(R.layout.sale_info, null);
		return fl;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lay = (LinearLayout) view.findViewById(R.id.info_lay);
		gview = (GridView) view.findViewById(R.id.gview);
		rl_author = (RelativeLayout) view.findViewById(R.id.rl_author);
		ll_introduce = (LinearLayout) view.findViewById(R.id.ll_introduce);
		// This tab shows the introduce section of the shared layout, while SaleRulesFragment sets
		// it to GONE.
		ll_introduce.setVisibility(View.VISIBLE);
		data_list = new ArrayList<Map<String, Object>>();
		// Must come before the adapter and listeners below, since it assigns details.
		inint(view);
		getData();// 下面图标
		String[] from = { "image" };
		int[] to = { R.id.image };
		// The grid shows details.getList(), and the click handler indexes that same list by
		// position.
		adapter = new DetailsAdapter(getActivity(), details.getList());
		gview.setAdapter(adapter);
		ListViewUtils.setListViewHeightBasedOnChildren(gview);
		rl_author.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AuthorActivity.class);
				// The author screen receives the author's own id, not the work's id.
				intent.putExtra("id", details.getInfor().getAuthor_info()
						.getId());
				startActivity(intent);
			}
		});
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// auction_status is a string, so a non-numeric value throws NumberFormatException
				// before any screen opens. Statuses 1, 2 and 3 open three different activities.
				// Status 4 opens the same activity as 3 and adds the extra "statues" = "4".
				Product pro = details.getList().get(position);
				String ids = pro.getId();
				// 跳转过去
				int status = Integer.parseInt(pro.getAuction_status());// 竞拍状态
				// 竞拍状态（1：即将开始，2：正在拍卖未交保，3：拍卖结束已交保，4：流拍再次上架）
				switch (status) {
				case 1:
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
				case 4:
					// Relisted after a failed sale.
					Intent intent3 = new Intent(getActivity(),
							ShuFaDetialEndActivity.class);
					intent3.putExtra("cat_id", ids);
					intent3.putExtra("statues", "4");
					startActivity(intent3);
					break;
				}
				// Runs after every status, including values outside 1–4 that start no screen, so
				// the host closes in all cases.
				getActivity().finish();
			}
		});
	}

	/**
	 * Holds the work's pictures; setHegiht forces its height so that all rows show at full length.
	 */
	private ListView ll_show_images;

	private void inint(View view) {
		tv_how_much = (TextView) view.findViewById(R.id.tv_how_much);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_number_sale = (TextView) view.findViewById(R.id.tv_number_sale);
		tv_tl = (TextView) view.findViewById(R.id.tv_tl);
		tv_pl = (TextView) view.findViewById(R.id.tv_pl);
		talk = (LinearLayout) view.findViewById(R.id.talk);
		ll_show_images = (ListView) view.findViewById(R.id.ll_show_images);
		ratingBar = (RatingBar) view.findViewById(R.id.room_ratingbar);
		comment = (LinearLayout) view.findViewById(R.id.comment);
		// A missing arguments bundle or a missing "shufa" key leads to a NullPointerException on
		// the calls that follow.
		details = (ProductDetails) getArguments().getSerializable("shufa");
		iv_author = (CircleImageView) view.findViewById(R.id.iv_author);
		String headUrl = details.getInfor().getAuthor_info().getThumb();
		// A null or empty thumb URL falls back to the launcher icon.
		if (headUrl != null && headUrl.length() > 0) {
			Glide.with(this).load(headUrl).into(iv_author);
		} else {
			Glide.with(this).load(R.drawable.ic_launcher).into(iv_author);
		}
		tv_number.setText(details.getInfor().getAuthor_info().getCount() + "幅");
		tv_number_sale.setText(details.getInfor().getAuthor_info()
				.getFinish_count()
				+ "次");
		// A star value of 0 hides the bar. Any other value sets that many stars, so "3" gives a
		// three-star bar. The value is parsed from a string and throws NumberFormatException if it
		// is not numeric.
		if (Integer.valueOf(details.getInfor().getAuthor_info().getXing()) == 0) {
			ratingBar.setVisibility(View.GONE);
		} else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(Integer.valueOf(details.getInfor()
					.getAuthor_info().getXing()));
		}
		// The counts are wrapped in parentheses, as in 交流讨论(5); the rules tab appends them without
		// parentheses.
		tv_tl.setText("交流讨论(" + details.getInfor().getJiaoliu_count() + ")");
		tv_pl.setText("买家评论(" + details.getInfor().getPinlun_count() + ")");
		tv_how_much.setText(details.getInfor().getAuthor_info().getTitle());
		ShowPicListAdapter showPicListAdapter = new ShowPicListAdapter(
				getActivity(), details.getInfor().getThumb_list());
		ll_show_images.setAdapter(showPicListAdapter);
		// Must follow setAdapter, because setHegiht measures rows through the list's current
		// adapter.
		setHegiht(ll_show_images);
		ll_show_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int myposition, long id) {
				Intent intent = new Intent(getActivity(),
						ShowBigPictrue.class);
				// The viewer receives the tapped index together with the full thumb list.
				intent.putExtra("position", myposition);
				intent.putExtra("datas", details.getInfor().getThumb_list());
				getActivity().startActivity(intent);
			}
		});
		web_content = (WebView) view.findViewById(R.id.web_content);
		String data = details.getInfor().getContent1();
		// Blank content leaves the WebView unloaded. The charset in the MIME type makes non-ASCII
		// text decode as UTF-8. Loaded as text, the HTML keeps its '#' and '%'.
		if (!StringUtils.isEmpty(data)) {
			Log.i("--web----", data.toString());
			web_content.getSettings().setDefaultTextEncodingName("UTF-8");
			web_content.loadDataWithBaseURL(null, data, "text/html; charset=UTF-8", "UTF-8", null);
		}
		// Both blocks use this fragment's onClick, which tells them apart by view id.
		talk.setOnClickListener(this);
		comment.setOnClickListener(this);
	}

	private final static String JS_PARM = "<p>";
	private final static String HTTP_PARM = "http://";

	/**
	 * Adds one map per icon to data_list under "image" and returns that same list. Entries
	 * accumulate, so two calls leave four maps.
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
		AppUtils.getStringSharedPreferences(getActivity(), "id", "");
		// Both cases open a list screen for this work with request code 1003. The talk case reads
		// the public id field, while the comment case calls getId().
		switch (v.getId()) {
		case R.id.talk:
			Intent intent = new Intent(getActivity(), WorkJlListActivity.class);
			intent.putExtra("id", details.getInfor().id);
			startActivityForResult(intent, 1003);
			break;
		case R.id.comment:
			Intent i1 = new Intent(getActivity(), WorkPlListActivity.class);
			i1.putExtra("id", details.getInfor().getId());
			startActivityForResult(i1, 1003);
			break;
		}
	}

	/**
	 * Makes a ListView tall enough to show every row at once. Each row is built through the
	 * adapter with no recycled view and no parent, then measured with measure(0, 0), whose specs
	 * are both UNSPECIFIED. The measured heights are summed and one divider is added per gap
	 * between rows. For example, three 200px rows with a 2px divider give 600 + 2 × 2 = 604. A
	 * null adapter leaves the layout params unchanged.
	 */
	public void setHegiht(ListView listView) {
		ListAdapter listAdapter =listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // 返回数据项的数目
				View listItem = listAdapter.getView(i, null, null); // 计算子项View 的宽高
				if (listItem != null) {
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
				}
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// 加上子项间分隔符占用的高度，得到整个ListView完整显示需要的高度
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	/**
	 * After the superclass detach, sets the support Fragment's private mChildFragmentManager field
	 * to null through reflection. If the field is missing or access is refused, the error is
	 * rethrown unchecked and surfaces as a crash.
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
