/*
 * Static geometry helpers for two-finger gestures: pointer spacing and midpoint, point distance,
 * and the radian direction from one point to another.
 */
package com.garrerel.externalUI;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class GestureGeometry {

	/**
	 * Uses pointer indices 0 and 1, so at least two pointers must be down.
	 */
	public static float getFingerSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public static float distance(PointF from, PointF to) {
		float xDist = from.x - to.x;
		float yDist = from.y - to.y;
		return FloatMath.sqrt(xDist * xDist + yDist * yDist);
	}
	
	public static void midpoint(MotionEvent event, PointF destination){
		midpoint(event.getX(0), event.getY(0), event.getX(1), event.getY(1), destination);
	}

	public static void midpoint(float x1, float y1, float x2, float y2, PointF destination){
		destination.x = (x1 + x2) / 2f;
		destination.y = (y1 + y2) / 2f;
	}
	
	public static float angleBetween(PointF a, PointF b){
		return angleBetween(a.x, a.y, b.x, b.y);
	}
	
	/**
	 * atan2 returns radians in (-π, π]; from (0,0) to (0,5) gives π/2.
	 */
	public static float angleBetween(float x1, float y1, float x2, float y2){
		return (float) Math.atan2(y2 - y1, x2 - x1);
	}
}
