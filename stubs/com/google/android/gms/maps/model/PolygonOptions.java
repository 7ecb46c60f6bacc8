// Stand-in for Google Play Services' maps PolygonOptions (com.google.android.gms.maps.model.PolygonOptions),
// which no registry serves: what GoogleMap.addPolygon makes a polygon from.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions {

	private final List<LatLng> points = new ArrayList<LatLng>();

	public PolygonOptions add(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) {
			this.points.add(point);
		}
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
