/*
 * Callback with no arguments that TouchInterceptLayout calls on map touch down and up.
 */
package com.garrerel.customWidgets;

public interface MapTouchListener {

    public void onMapTouch();
}
