/*
 * Reads the screen width in pixels and converts dp to pixels using the display metrics of the
 * given context.
 */
package com.android.offering.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * 屏幕尺寸与单位换算
 */
public class DensityUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float dipToPixels(Context context, float dip) {
		// The result is dip times density, unrounded; at density 2, 10dp gives 20.0 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics());
	}
}
