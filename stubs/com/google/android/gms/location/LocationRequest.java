// Stand-in for Google Play Services' LocationRequest (com.google.android.gms.location.LocationRequest),
// which no registry serves: how often and after how much movement FusedLocationApi reports a fix.
package com.google.android.gms.location;

public final class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 3600000L;
	float smallestDisplacement;
	int priority = 102;

	private LocationRequest() {
	}

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setSmallestDisplacement(float meters) {
		smallestDisplacement = meters;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
