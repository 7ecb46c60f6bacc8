/*
 * Draws the drawable's bitmap clipped to a circle, with an optional solid ring of a set color and
 * width around it. onMeasure stores the measured size minus the border on each side as the content
 * size. onDraw uses the content width for the radius of both circles. Each draw rereads the
 * drawable, scales its bitmap to the canvas and paints it through a clamped shader, so a measure
 * pass has to come before drawing.
 */
package com.garrerel.customWidgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircularImageView extends ImageView {

	/**
	 * The image circle is painted through this paint's shader, which is rebuilt on every draw;
	 * borderPaint fills the larger circle behind it.
	 */
	private Paint bitmapPaint;
	private Paint borderPaint;
	/**
	 * Border thickness in pixels, added on each side of the content. Changing it only invalidates,
	 * so contentWidth keeps its old value until the next measure pass.
	 */
	private int borderWidth = 0;
	private int contentWidth;
	private int contentHeight;
	private Bitmap bitmap;

	private BitmapShader shader;

	public CircularImageView(Context context) {
		super(context);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);

		borderPaint = new Paint();
		// The border starts transparent, so only the image circle shows until a color is set.
		setBorderColor(Color.TRANSPARENT);
		borderPaint.setAntiAlias(true);

	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		if (borderPaint != null)
			borderPaint.setColor(borderColor);
		invalidate();
	}

	private void loadBitmap() {
		// Only a BitmapDrawable supplies a bitmap; with any other drawable or none, the previous
		// bitmap is kept.
		Drawable drawable = getDrawable();

		if (drawable instanceof BitmapDrawable)
			bitmap = ((BitmapDrawable) drawable).getBitmap();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {

		loadBitmap();
		// init shader
		if (bitmap != null) {
			// The bitmap is stretched to the full canvas without keeping its aspect ratio, so the
			// circle shows a region of the stretched image.
			shader = new BitmapShader(Bitmap.createScaledBitmap(bitmap,
					canvas.getWidth(), canvas.getHeight(), false),
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapPaint.setShader(shader);

			// Both center coordinates are derived from the content width
			int circleCenterW = contentWidth / 2 + borderWidth ;
			int circleCenterH = contentWidth / 2 + borderWidth ;

			// With a 100-pixel exact spec and a 4-pixel border, contentWidth is 92, both circles
			// are centered at (50, 50), the ring has radius 50 and the image has radius 46,
			// leaving a 4-pixel band of border color.
			int borderRadius = contentWidth / 2 + borderWidth ;
			int circleRadius = contentWidth / 2 ;

			canvas.drawCircle(circleCenterW, circleCenterH, borderRadius,
					borderPaint);
			canvas.drawCircle(circleCenterW, circleCenterH, circleRadius,
					bitmapPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = measureWidth(widthMeasureSpec);
		int measuredHeight = measureHeight(heightMeasureSpec, widthMeasureSpec);
		// The content size is what remains after removing the border on both sides; it is stored
		// for onDraw and for the next non-exact measure.
		contentWidth = measuredWidth - (borderWidth  * 2);
		contentHeight = measuredHeight - (borderWidth * 2);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// For a non-exact spec the last stored content width is reused, so on the first pass, with
		// contentWidth still 0, the view measures as exactly twice the border.
		if (specMode == MeasureSpec.EXACTLY) {
			// The parent has determined an exact size for the child.
			result = specSize;
		} else {
			// Otherwise keep the last content width plus the border.
			result = contentWidth + (borderWidth * 2);
		}

		return result;
	}

	private int measureHeight(int measureSpec, int measureSpecOth) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Same rule as the width, but based on the stored content height.
		if (specMode == MeasureSpec.EXACTLY) {
			// The parent has determined an exact size for the child.
			result = specSize;
		} else {
			// Otherwise keep the last content height plus the border.
			result = contentHeight + (borderWidth * 2);
		}

		return result;
	}
}
