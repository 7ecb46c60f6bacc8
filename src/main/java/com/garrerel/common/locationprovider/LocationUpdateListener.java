/*
 * Callback with no arguments that GarrerelLocationProvider calls after each fix, once
 * currentLocation has been set.
 */
package com.garrerel.common.locationprovider;

public interface LocationUpdateListener {
	public void onLocationUpdated();
}
