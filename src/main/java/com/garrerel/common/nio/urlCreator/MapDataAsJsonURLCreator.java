package com.garrerel.common.nio.urlCreator;

/**
 * GET map/json: traffic lines around a point for a zoom level.
 */
public class MapDataAsJsonURLCreator extends TRFUrlCreatorBase {

	private String lat;
	private String lng;
	private int zoom;

	public MapDataAsJsonURLCreator(String lat, String lng, int zoom) {
		this.lat = lat;
		this.lng = lng;
		this.zoom = zoom;
	}

	public String getURL() {
		return serverUrl("map/json", "lat", lat, "lng", lng, "zoom", String.valueOf(zoom));
	}
}
