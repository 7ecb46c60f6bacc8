// Stand-in for Google Play Services' maps VisibleRegion (com.google.android.gms.maps.model.VisibleRegion),
// which no registry serves: the part of the world the map's view shows.
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
