/*
 * Two geometry kinds: a single point or a polygon.
 */
package com.garrerel.a;

public enum ShapeType {

    POINT, POLYGON;

}
