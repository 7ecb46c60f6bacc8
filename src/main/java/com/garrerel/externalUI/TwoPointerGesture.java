/*
 * Holds two points with the distance and angle between them. The update methods derive distance
 * and angle from the points, and computeSecondPoint rebuilds the second point from the first
 * point, the angle and the distance.
 */
package com.garrerel.externalUI;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class TwoPointerGesture{
	public float angle;
	public final PointF firstPoint = new PointF();
	public final PointF secondPoint = new PointF();
	public float distance;
	
	/**
	 * Inverse of updateAngle and updateDistance: first (0,0), angle 0 and distance 10 give (10,0).
	 */
	public void computeSecondPoint(){
		secondPoint.x = firstPoint.x + (FloatMath.cos(angle) * distance);
		secondPoint.y = firstPoint.y + (FloatMath.sin(angle) * distance);
	}
	
	public void setFirstPoint(PointF pointF){
		firstPoint.x = pointF.x;
		firstPoint.y = pointF.y;
	}
	
	public void setSecondPoint(PointF pointF){
		secondPoint.x = pointF.x;
		secondPoint.y = pointF.y;
	}
	
	/**
	 * Needs at least two pointers in the event.
	 */
	public void setPointsFromEvent(MotionEvent event){
		firstPoint.x = event.getX(0);
		firstPoint.y = event.getY(0);
		
		secondPoint.x = event.getX(1);
		secondPoint.y = event.getY(1);
	}
	
	public float updateDistance(){
		this.distance = GestureGeometry.distance(firstPoint, secondPoint);
		return distance;
	}
	
	public float updateAngle(){
		angle = GestureGeometry.angleBetween(firstPoint, secondPoint);
		return angle;
	}
}
