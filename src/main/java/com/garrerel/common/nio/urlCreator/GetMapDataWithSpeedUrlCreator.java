package com.garrerel.common.nio.urlCreator;

/**
 * GET map/speed: traffic lines around a point for a speed and zoom level.
 */
public class GetMapDataWithSpeedUrlCreator extends TRFUrlCreatorBase {

	private String lat;
	private String lng;
	private String speed;
	private int zoom;

	public GetMapDataWithSpeedUrlCreator(String lat, String lng, String speed, int zoom) {
		this.lat = lat;
		this.lng = lng;
		this.speed = speed;
		this.zoom = zoom;
	}

	public String getURL() {
		return serverUrl("map/speed", "lat", lat, "lng", lng, "speed", speed, "zoom", String.valueOf(zoom));
	}
}
