/*
 * Displays the HTML string passed under "payContent" in a WebView, decoded as UTF-8; goBack closes
 * the screen.
 */
package com.auction.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

public class SucessOrderActivity extends BaseFragmentActivity{

	private WebView web_content;
	private String payContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		payContent=getIntent().getStringExtra("payContent");
		web_content=(WebView) findViewById(R.id.web_content);
		web_content.getSettings().setDefaultTextEncodingName("UTF-8");
		// A null base URL makes the WebView use about:blank as the page's base.
		web_content.loadDataWithBaseURL(null, payContent, "text/html; charset=UTF-8", "UTF-8", null);
	}
	// 点击了标题栏的返回按钮
	public void goBack(View v) {
		finish();
	}
}
