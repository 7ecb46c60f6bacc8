/*
 * A ScrollView that passes each scroll position change to one optional listener.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewX extends ScrollView {

	public ScrollViewX(Context context) {
		super(context);
	}

	public ScrollViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is held; setting another replaces it.
	 */
	private OnScrollChangedListener scrollListener;

	public void setOnScrollViewListener(OnScrollChangedListener l) {
		scrollListener = l;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The listener gets the new and old offsets before the superclass handles the change.
		if (scrollListener != null)
			scrollListener.onScrollChanged(this, x, y, oldx, oldy);
		super.onScrollChanged(x, y, oldx, oldy);
	}
}
