package com.auction.activity.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * One shared client for the app's form posts.
 */
public class MyAsyncHttpClient {

	// Each request runs in a context of its own: in the client's one context a request running at
	// the same time as another would read that other's connection, which may be released already.
	private static AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
				Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest,
					contentType, responseHandler, context);
		}
	};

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
