/*
 * onMeasure and onLayout apply the same wrapping rule to the visible children. A line breaks when
 * the next child's margin box would pass the inner width, so the measured size matches where the
 * children land. Both passes cast the layout params to MarginLayoutParams, which is the only kind
 * the layout accepts or generates.
 */
package com.garrerel.externalUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit the
 * width. Children keep their margins, and a gap of 8 dp separates them in both directions.
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Pixels, truncated: 12 px at density 1.5. The gap goes between neighbours on a line and
	 * between lines, never before the first child or after the last.
	 */
	private final int gap;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child goes on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0, lineHeight = 0, usedWidth = 0, usedHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			// No used space is counted, so each child may be as wide as the whole layout minus
			// padding and margins.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The lineWidth > 0 test puts an over-wide child alone on its own line instead of
			// breaking before it. For example, with a 300 px limit, a 200 px line, an 8 px gap and
			// a 100 px child, 308 > 300 starts a new line.
			if (lineWidth > 0 && lineWidth + gap + childWidth > maxWidth) {
				usedWidth = Math.max(usedWidth, lineWidth);
				// A closed line adds its tallest child plus one gap.
				usedHeight += lineHeight + gap;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? gap : 0) + childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// Folds in the last line, then adds padding. resolveSize lets an EXACTLY spec win and caps
		// at an AT_MOST size.
		usedWidth = Math.max(usedWidth, lineWidth) + getPaddingLeft() + getPaddingRight();
		usedHeight += lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(usedHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same test as in onMeasure. x already includes the gap after the previous child, and
			// a child at the line start never breaks.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + gap;
				lineHeight = 0;
			}
			// Children are placed inside their margins and aligned to the top of their line.
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
					y + lp.topMargin + child.getMeasuredHeight());
			x += childWidth + gap;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Other params are converted by generateLayoutParams, because both passes cast to
		// MarginLayoutParams.
		return p instanceof MarginLayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof MarginLayoutParams)
			return new MarginLayoutParams((MarginLayoutParams) p);
		return new MarginLayoutParams(p);
	}
}
