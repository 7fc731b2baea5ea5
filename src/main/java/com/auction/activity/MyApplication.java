/*
 * Runs once when the app process starts, before any activity. It initialises the global image
 * loader with the library's default configuration and starts the push client. At class load it
 * also builds one shared set of display options, which callers fetch through getDisplayOptions.
 */
package com.auction.activity;

import android.app.Application;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader and the push client once for the whole app.
 */
public class MyApplication extends Application {

	/**
	 * RGB_565 uses two bytes per pixel instead of four and has no alpha channel; memory and disk
	 * caching are both on.
	 */
	private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public static DisplayImageOptions getDisplayOptions() {
		return displayOptions;
	}
}
