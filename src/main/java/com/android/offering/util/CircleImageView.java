/*
 * Extends ImageView to draw its picture as a circle with an optional ring border. onDraw lets the
 * normal ImageView drawing fill an offscreen bitmap the size of the view. That bitmap is used as
 * the shader of paint, so the circle drawn with paint shows the image. The ring is drawn on top
 * with borderPaint when border_width is above 0.
 */
package com.android.offering.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.offering.R;

/**
 * An ImageView drawn as a circle, with an optional border (attrs border_width, border_color).
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int borderWidth;
	private Bitmap bitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		// A default of 0 means no border; the color defaults to black.
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		// With no drawable or no size yet, nothing is drawn, not even the border.
		if (getDrawable() == null || w == 0 || h == 0)
			return;
		// The image is drawn as usual into an offscreen bitmap, which then fills the circle.
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			// The bitmap and its shader are rebuilt only when the view size changes; otherwise
			// both are reused.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		// Clearing first keeps parts of the previous frame from showing through transparent areas
		// of the new image.
		bitmap.eraseColor(Color.TRANSPARENT);
		super.onDraw(new Canvas(bitmap));
		float radius = Math.min(w, h) / 2f;
		// Example with w 100, h 80 and border 4: radius is 40, and the image circle has radius 36.
		canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth, paint);
		if (borderWidth > 0)
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
	}
}
