package com.garrerel.externalUI;

/**
 * One frame-stepped animation of a GestureImageView. advance is called each frame with the time
 * since the last frame and returns false once the animation has reached its end.
 */
public interface GestureAnimation {
	boolean advance(GestureImageView view, long elapsedTimeMs);
}
