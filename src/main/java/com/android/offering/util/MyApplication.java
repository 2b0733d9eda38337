/*
 * Application subclass that stores itself in a static field for getInstance and, in onCreate, sets
 * up the Universal Image Loader with default settings and RongIM. It also carries app-wide fields
 * for the latest version info and an update flag.
 */
package com.android.offering.util;

import android.app.Application;

import com.android.offering.bean.UpdateVersionInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

public class MyApplication extends Application {
	private static MyApplication instance;
	/** GetVersionInfoService 取到的最新版本信息 */
	public UpdateVersionInfo mUpdateVerInfo;
	public boolean isShowUpdate;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs.
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
	}
}
