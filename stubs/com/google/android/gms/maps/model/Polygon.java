// Stand-in for Google Play Services' maps Polygon (com.google.android.gms.maps.model.Polygon), which no
// registry serves: an outline kept in its map's list until removed.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

	private final List<Polygon> mapPolygons;
	private final List<LatLng> points;

	/** Made by GoogleMap.addPolygon; mapPolygons is the map's list, which holds the outline until remove(). */
	public Polygon(PolygonOptions options, List<Polygon> mapPolygons) {
		this.mapPolygons = mapPolygons;
		this.points = new ArrayList<LatLng>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public void remove() {
		mapPolygons.remove(this);
	}
}
