package com.garrerel.common.mapview;

/**
 * Receives scroll and tap notices from MapGestureHandler once set through
 * MapFrameLayout.setListener.
 */
public interface MapTouchListener {
	/**
	 * Callback when map is scrolled
	 * 
	 */
	void onMapScroll();

	/**
	 * Callback when map is tapped
	 * 
	 */
	void onMapTap();
}
