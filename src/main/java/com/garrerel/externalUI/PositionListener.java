/*
 * Receives each x, y position a pan animation produces, ending with its target.
 */
package com.garrerel.externalUI;

public interface PositionListener {

	public abstract void onPositionChanged(float x, float y);

}
