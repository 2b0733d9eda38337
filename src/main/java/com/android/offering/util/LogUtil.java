/*
 * Passes debug and error messages to android.util.Log only when BuildConfig.DEBUG is true, so
 * release builds log nothing through it.
 */
package com.android.offering.util;

import android.util.Log;

import com.android.offering.BuildConfig;

/**
 * 日志工具，只在调试版本中输出
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
