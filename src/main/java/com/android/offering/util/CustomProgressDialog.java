/*
 * Shows a dialog with no title, a text message and an image that plays the given animation
 * resource each time the dialog starts.
 */
package com.android.offering.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.offering.R;

/**
 * 加载中对话框：转动的图片和提示文字
 */
public class CustomProgressDialog extends Dialog {
	private final ImageView mLoadingImg;
	private final int mAnimRes;

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_dialog);
		mLoadingImg = (ImageView) findViewById(R.id.loading_img);
		((TextView) findViewById(R.id.loading_text)).setText(message);
		mAnimRes = animRes;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animation is loaded again on every onStart, so each new show replays it from the
		// beginning.
		mLoadingImg.startAnimation(AnimationUtils.loadAnimation(getContext(), mAnimRes));
	}
}
