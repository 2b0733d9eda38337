/*
 * Extends ScrollView so each scroll position change is also passed to one optional
 * ScrollViewListener, with the new and old coordinates.
 */
package com.android.offering.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position to a {@link ScrollViewListener}.
 */
public class EnhanceScrollView extends ScrollView {
	/**
	 * Null means no listener; setting a new listener replaces the old one.
	 */
	private ScrollViewListener scrollViewListener;

	public EnhanceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// The superclass handles the change first, then the listener gets the same four values.
		if (scrollViewListener != null)
			scrollViewListener.onScrollChanged(x, y, oldx, oldy);
	}
}
