/*
 * Lays out tag chips left to right, wrapping to a new row when a chip would pass the width. addTag
 * builds each chip from a Tag, inflating a TextView and giving it a rounded GradientDrawable.
 * onMeasure and onLayout both call flow over the same measured child sizes: first to get the
 * height, then to place the chips. measureChildren must run before flow, because flow reads each
 * child's measured width and height.
 */
package com.android.offering.ui.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.offering.R;

/**
 * Lays out rounded tag chips in rows, wrapping to a new row when one is full (attrs lineMargin
 * between rows, tagMargin between chips).
 */
public class TagView extends ViewGroup {
	/**
	 * Both margins are in pixels and resolved once, in the constructor.
	 */
	private final int lineMargin, tagMargin;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default for both margins is 5dp; at density 2 that is 10px.
		int gap = (int) (5 * getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagView);
		lineMargin = a.getDimensionPixelSize(R.styleable.TagView_lineMargin, gap);
		tagMargin = a.getDimensionPixelSize(R.styleable.TagView_tagMargin, gap);
		a.recycle();
	}

	public void addTag(Tag tag) {
		float density = getResources().getDisplayMetrics().density;
		// Inflating with this as parent but without attaching gives the chip layout params from
		// item_tagview; addView attaches it below.
		TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tagview, this, false);
		chip.setText(tag.text);
		chip.setTextColor(tag.tagTextColor);
		// setTextSize with one argument takes sp, while radius and border width are scaled from dp
		// by density. At density 2, a radius of 4 becomes 8px.
		chip.setTextSize(tag.tagTextSize);
		GradientDrawable background = new GradientDrawable();
		background.setColor(tag.layoutColor);
		background.setCornerRadius(tag.radius * density);
		background.setStroke((int) (tag.layoutBorderSize * density), tag.layoutBorderColor);
		chip.setBackgroundDrawable(background);
		addView(chip);
	}

	public void removeAllTags() {
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The width is taken from the spec whatever its mode. The height is the rows' height plus
		// vertical padding, passed through resolveSize so an exact or at-most spec can limit it.
		int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Places chips within the width between the padding, using the sizes measured in
		// onMeasure.
		flow(r - l - getPaddingLeft() - getPaddingRight(), true);
	}

	/** Walks the chips row by row, placing them when layout is true; returns the rows' height. */
	private int flow(int width, boolean layout) {
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 check keeps a chip wider than the row at the start of its own row, instead
			// of wrapping onto an empty row. Example with width 100, tagMargin 10 and chips 40
			// wide: the first sits at 0, the second at 50, and the third would end at 140, so it
			// wraps.
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight + lineMargin;
				rowHeight = 0;
			}
			if (layout)
				child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			// A margin follows every chip, including the last, but it only affects the next chip's
			// wrap test.
			x += w + tagMargin;
			rowHeight = Math.max(rowHeight, h);
		}
		// The height is the top of the last row plus that row's tallest chip; with no chips it is
		// 0.
		return y + rowHeight;
	}
}
