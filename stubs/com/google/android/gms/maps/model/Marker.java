// Stand-in for Google Play Services' maps Marker (com.google.android.gms.maps.model.Marker), which no
// registry serves: a marker kept in its map's list until removed. At most one marker of a map shows its
// info window at a time.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final String id;
	private final List<Marker> mapMarkers;
	private final LatLng position;
	private final String title;
	private String snippet;
	private BitmapDescriptor icon;
	private boolean infoWindowShown;

	/** Made by GoogleMap.addMarker; mapMarkers is the map's list, which holds the marker until remove(). */
	public Marker(String id, MarkerOptions options, List<Marker> mapMarkers) {
		this.id = id;
		this.mapMarkers = mapMarkers;
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.icon = options.getIcon();
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void showInfoWindow() {
		for (Marker marker : mapMarkers) {
			marker.infoWindowShown = false;
		}
		infoWindowShown = mapMarkers.contains(this);
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		infoWindowShown = false;
		mapMarkers.remove(this);
	}
}
