// Stand-in for Google Play Services' maps Polyline (com.google.android.gms.maps.model.Polyline), which no
// registry serves: a line kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<Polyline> mapPolylines;
	private final List<LatLng> points;
	private final int color;
	private final float width;

	/** Made by GoogleMap.addPolyline; mapPolylines is the map's list, which holds the line until remove(). */
	public Polyline(PolylineOptions options, List<Polyline> mapPolylines) {
		this.mapPolylines = mapPolylines;
		this.points = new ArrayList<LatLng>(options.getPoints());
		this.color = options.getColor();
		this.width = options.getWidth();
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}

	public void remove() {
		mapPolylines.remove(this);
	}
}
