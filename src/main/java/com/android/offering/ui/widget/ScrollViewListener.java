package com.android.offering.ui.widget;

/**
 * Told of each scroll of an {@link EnhanceScrollView}.
 */
public interface ScrollViewListener {
	/**
	 * x and y are the new scroll offsets, oldx and oldy the previous ones.
	 */
	void onScrollChanged(int x, int y, int oldx, int oldy);
}
