/*
 * Gesture listener that reports scrolls and single taps on its layout to the layout's current
 * listener. The listener is read at each event, so a later setListener takes effect.
 */
package com.garrerel.common.mapview;

import android.view.GestureDetector;
import android.view.MotionEvent;

class MapGestureHandler extends GestureDetector.SimpleOnGestureListener {
	final MapFrameLayout layout;

	MapGestureHandler(MapFrameLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returns false so the scroll is not claimed as handled.
		if (layout.listener != null)
			layout.listener.onMapScroll();
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (layout.listener != null)
			layout.listener.onMapTap();
		return super.onSingleTapUp(e);
	}
}
