/*
 * Latitude/longitude bounding box whose four public fields default to zero.
 */
package com.garrerel.core;

public class TRF_BOUNDS {

	public double MinLat = 0, MinLng = 0, MaxLat = 0, MaxLng = 0;

	public TRF_BOUNDS(double minLat, double minLng, double maxLat, double maxLng) {
		this.MinLat = minLat;
		this.MinLng = minLng;
		this.MaxLat = maxLat;
		this.MaxLng = maxLng;
	}

	public TRF_BOUNDS() {
		this.MinLat = 0;
		this.MinLng = 0;
		this.MaxLat = 0;
		this.MaxLng = 0;
	}

	/**
	 * Joins MinLat, MinLng, MaxLat and MaxLng with commas, in that order. For example, 12.9, 77.5,
	 * 13.1, 77.7 gives "12.9,77.5,13.1,77.7", and the no-argument box gives "0.0,0.0,0.0,0.0".
	 */
	public String toMinMaxString() {
		String boundsStr = String.valueOf(MinLat);
		boundsStr = boundsStr + "," + String.valueOf(MinLng);
		boundsStr = boundsStr + "," + String.valueOf(MaxLat);
		boundsStr = boundsStr + "," + String.valueOf(MaxLng);

		return boundsStr;
	}
}
