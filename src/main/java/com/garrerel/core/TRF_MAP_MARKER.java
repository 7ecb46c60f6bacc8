package com.garrerel.core;

/**
 * Keeps a marker added to the map so that it can be removed later. The marker is held as the map
 * library returns it; the caller casts it back.
 */
public class TRF_MAP_MARKER {

	private Object marker;

	public Object getMarker() {
		return marker;
	}

	public void setMarker(Object marker) {
		this.marker = marker;
	}
}
