/*
 * Thin wrappers over the Universal Image Loader singleton that show a URL in an ImageView with
 * memory and disk caching. The icon and placeholder variants show one drawable while loading, for
 * an empty URI and on failure.
 */
package com.android.offering.util;

import android.content.Context;
import android.widget.ImageView;

import com.android.offering.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 网络图片加载（Universal Image Loader）
 */
public class ImageLoaderUtil {

	/**
	 * Uses the same drawable for the loading, empty-URI and failed states.
	 */
	private static DisplayImageOptions options(int placeholderRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView,
				new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
	}

	/** 头像：加载中或失败时显示默认头像 */
	public static void displayImageIcon(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options(R.drawable.icon_photo_small));
	}

	public static void loadImage(Context context, String url, ImageView imageView, int placeholderRes) {
		ImageLoader.getInstance().displayImage(url, imageView, options(placeholderRes));
	}
}
