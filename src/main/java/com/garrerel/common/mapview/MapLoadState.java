/*
 * Load states a map view can be in, including retry.
 */
package com.garrerel.common.mapview;

enum MapLoadState {
	NONE,
	NO_INTENET,
	LOADING,
	RETRY
}
