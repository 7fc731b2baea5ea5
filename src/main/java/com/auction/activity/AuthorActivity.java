/*
 * Shows one author's works in a grid that refreshes from the top and loads more from the bottom,
 * under a header with the author's name, count, star rating, avatar and top image. onCreate reads
 * the intent extras and binds views, then starts the first request through initDatas. Each reply
 * fills the shared workListes and the adapter, and the first successful reply also fixes the
 * header author. Tapping a work opens a screen chosen by its auction status. Tapping the header
 * opens AuthorDetailActivity with the same id and cat_id.
 */
package com.auction.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.auction.activity.adapter.WorkGridAdapter;
import com.auction.activity.entity.Author;
import com.auction.activity.entity.AuthorList;
import com.auction.activity.entity.AuthorProductList;
import com.auction.activity.entity.WorkProduct;
import com.auction.activity.entity.Works;
import com.auction.activity.utils.AppUtils;
import com.auction.activity.utils.ConstantData;
import com.auction.activity.utils.MyAsyncHttpClient;
import com.auction.activity.utils.StringUtils;
import com.auction.activity.utils.UI;
import com.auction.activity.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthorActivity extends BaseFragmentActivity {

	/**
	 * Author id read from the intent. It is sent as the request id and forwarded to
	 * AuthorDetailActivity.
	 */
	private String id;
	/**
	 * Read from the intent and passed unchanged to AuthorDetailActivity. The list request does not
	 * send it.
	 */
	private String cat_id;
	/**refresh*/
	private int page = 1;
	private PullToRefreshGridView pull_refresh_work;
	private AuthorProductList worklist;
	private AuthorList authorList;
	private Author author;
	private TextView tv_name;
	private TextView tv_how_much;
	private TextView tv_number;
	private TextView tv_number_sale;
	private RatingBar ratingBar;
	private CircleImageView iv_author;
	private ArrayList<Works> worksLists;
	/**
	 * Backing list shared with the adapter. A pull-down replaces its contents and a pull-up
	 * appends to it.
	 */
	ArrayList<WorkProduct> workListes = new ArrayList<WorkProduct>();
	private RelativeLayout rl_author;
	private ImageView iv_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_author);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// Runs first because initDatas reads id and pull_refresh_work, and addListener uses
		// pull_refresh_work, all set here.
		inintContol();
		initDatas(false,true);
		addListener();
		rl_author = (RelativeLayout) findViewById(R.id.rl_author);
	
		rl_author.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The header has no author until the first list response has arrived.
				if (author == null) {
					return;
				}
				Intent intent = new Intent(AuthorActivity.this,AuthorDetailActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("cat_id", cat_id);
				intent.putExtra("author_name", author.getTitle());
				startActivity(intent);
				
			}
		});
	}
	public void goBack(View v) {
		finish();
	}
	private void addListener() {
		pull_refresh_work.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				WorkGridAdapter.FindHolder findHolder = (WorkGridAdapter.FindHolder) view.getTag();
				int state = findHolder.auction_status;
				// This local cat_id is the tapped work's holder id and shadows the field.
				String cat_id = findHolder.id;
				// Statuses 1, 2 and 3 each open a different screen with the work id. Any other
				// status ignores the tap.
				switch (state) {
				case 1:
					Intent intent = new Intent(AuthorActivity.this, ShuFaDetialActivity.class);
					intent.putExtra("cat_id", cat_id);
					startActivity(intent);
					break;
				case 2:
					Intent intent1 = new Intent(AuthorActivity.this, ShuFaWoMoneyActivity.class);
					intent1.putExtra("cat_id", cat_id);
					startActivity(intent1);
					break;
				case 3:
					Intent intent2 = new Intent(AuthorActivity.this, ShuFaDetialEndActivity.class);
					intent2.putExtra("cat_id", cat_id);
					startActivity(intent2);
					break;
				}
			}
		});
		pull_refresh_work.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			   public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// 下拉刷新
				initDatas(false, true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A pull-up keeps the current page and appends the reply to the grid.
				initDatas(false,false);
			}

		});
	}

	private void inintContol() {
		
		id = getIntent().getStringExtra("id");
		cat_id = getIntent().getStringExtra("cat_id");
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setScaleType(ImageView.ScaleType.CENTER_CROP);
		pull_refresh_work = (PullToRefreshGridView) findViewById(R.id.pull_refresh_work);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_how_much = (TextView) findViewById(R.id.tv_how_much);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_number_sale = (TextView) findViewById(R.id.tv_number_sale);
		ratingBar = (RatingBar) findViewById(R.id.room_ratingbar);
		iv_author = (CircleImageView) findViewById(R.id.iv_author);
		// BOTH allows pulling at the top and at the bottom. The two proxies set the pull label for
		// each end.
		pull_refresh_work.setMode(PullToRefreshBase.Mode.BOTH);
		pull_refresh_work.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
		pull_refresh_work.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载更多");
		
	}
	/**
	 * Posts the member id, author id and page. isUP true resets page to 1 and later replaces the
	 * list; false keeps page and appends.
	 */
	private void initDatas(final boolean isSearcher,final boolean isUP) {
		String url = ConstantData.CATAUTHORPRODUCTLIST_URL;
		RequestParams params = new RequestParams();
		params.put("member_id", AppUtils.getStringSharedPreferences(AuthorActivity.this, "id", ""));
		params.put("id", id);
		if (isUP) {
			page = 1;
		}
		params.put("page", page);
		MyAsyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
			// Each request gets its own dialog, shown in onStart and dismissed in onFinish, which
			// runs after either success or failure.
			ProgressDialog dialog;

			@Override
			 public void onStart() {
				super.onStart();
				dialog = new ProgressDialog(AuthorActivity.this);
				dialog.setMessage("正在加载...");
				dialog.show();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismiss();
			}

			@Override
			 public void onSuccess(int code, Header[] arg1, byte[] arg2) {
				// Only a 200 reply is parsed.
				if (code == 200) {
					String json = StringUtils.byteToString(arg2);
					try {
						JSONObject jsonObject = new JSONObject(json);
						// A status of "0" takes the success path. Any other status shows the
						// server's msg and ends the pull animation.
						if (jsonObject.getString("status").equals("0")) {
							// thumb_top may be absent or JSON null, and only a present value is
							// loaded into the top image.
							if (!jsonObject.getJSONObject("result").isNull("thumb_top")) {
								String top =  jsonObject.getJSONObject("result").getString("thumb_top");
								if (top != null) {
									ImageLoader.getInstance().displayImage(top, iv_top, MyApplication.getDisplayOptions());
								}
							}
							worklist = new Gson().fromJson(jsonObject.getString("result"), AuthorProductList.class);
							// The header is bound from the first successful reply only. Later
							// refreshes leave it as it is.
							if (author == null) {
								author = worklist.getInfo();
								inintInor();
							}
							// Page only moves forward. With page 1 and a reply page of "2", page
							// becomes 2 and the next pull-up sends 2. A reply value no larger than
							// page leaves it unchanged.
							int temp = Integer.valueOf(worklist.getPage());
							if (temp > page) {
								page = temp;
							}
							if (isUP) {
								workListes.clear();
								workListes.addAll(worklist.getList());
							} else {
								workListes.addAll(worklist.getList());
							}

							// The adapter is created on the first successful reply, around
							// workListes, and reused after that.
							if (adapter == null) {
								adapter = new WorkGridAdapter(AuthorActivity.this, workListes);
								pull_refresh_work.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged(workListes);
							}
							pull_refresh_work.onRefreshComplete();
						} else {
							UI.showTip(AuthorActivity.this,jsonObject.getString("msg"));
							pull_refresh_work.onRefreshComplete();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			 public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				UI.showTip(AuthorActivity.this, "访问失败");
				pull_refresh_work.onRefreshComplete();
			}

		});
	}
	
	/**
	 * Binds the header from author. An xing of 0 hides the rating bar; otherwise the bar shows
	 * with xing stars. A null or empty thumb falls back to the launcher icon.
	 */
	protected void inintInor() {
		tv_name.setText(author.getTitle());
		tv_number.setText(author.getCount());
		if (Integer.valueOf(author.getXing()) == 0) {
			ratingBar.setVisibility(View.GONE);
		}else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(Integer.valueOf(author.getXing()));
		}
		tv_how_much.setText(author.getTitle());
		String headUrl = author.getThumb();
		if (headUrl != null && headUrl.length() > 0) {
			Glide.with(this).load(headUrl).into(iv_author);
		}else {
			Glide.with(this).load(R.drawable.ic_launcher).into(iv_author);
		}
	
		
	}
	/**
	 * Stays null until the first successful reply in initDatas.
	 */
	private WorkGridAdapter adapter;
	

}
