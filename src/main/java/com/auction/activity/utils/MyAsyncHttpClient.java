package com.auction.activity.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

/**
 * One shared client for the app's form posts.
 */
public class MyAsyncHttpClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static RequestHandle post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		return client.post(url, params, handler);
	}

	/**
	 * Same, with the request tied to the context so it can be cancelled with
	 * the others of that context.
	 */
	public static RequestHandle post(Context context, String url,
			RequestParams params, AsyncHttpResponseHandler handler) {
		return client.post(context, url, params, handler);
	}
}
