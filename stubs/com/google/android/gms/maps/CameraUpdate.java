// Stand-in for Google Play Services' maps CameraUpdate (com.google.android.gms.maps.CameraUpdate), which no
// registry serves: a camera move for GoogleMap.moveCamera/animateCamera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final float zoom;

	/** A null target keeps the current one; a NaN zoom keeps the current zoom. */
	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition current) {
		float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
		newZoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, newZoom));
		return CameraPosition.fromLatLngZoom(target != null ? target : current.target, newZoom);
	}
}
