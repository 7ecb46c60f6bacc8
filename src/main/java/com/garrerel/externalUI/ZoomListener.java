/*
 * Gets interpolated scale and position per frame, then one completion call.
 */
package com.garrerel.externalUI;

public interface ZoomListener{
	void onUpdate(float scale, float centerX, float centerY);
	void onComplete();
}
