/*
 * Extends ImageView so its height follows the measured width by the ratio ratio_height to
 * ratio_width, read once from XML attributes.
 */
package com.android.offering.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.offering.R;

/**
 * An ImageView whose height follows its width by the ratio ratio_width:ratio_height.
 */
public class FixedRatioImageView extends ImageView {
	private final float ratioWidth, ratioHeight;

	public FixedRatioImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
		// Both ratio parts default to 1, so a view with no ratio set comes out square.
		ratioWidth = a.getFloat(R.styleable.FixedRatioImageView_ratio_width, 1);
		ratioHeight = a.getFloat(R.styleable.FixedRatioImageView_ratio_height, 1);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// The height spec is ignored here. Example: width 320 at ratio 16:9 gives 320 * 9 / 16 =
		// 180. Fractions are truncated, so 300 at 16:9 gives 168.
		setMeasuredDimension(width, (int) (width * ratioHeight / ratioWidth));
	}
}
