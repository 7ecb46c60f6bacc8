/*
 * Keeps a point, speed, zoom and class id and writes them all as query values of the map/class
 * URL.
 */
package com.garrerel.common.nio.urlCreator;

/**
 * GET map/class: traffic lines of one road class around a point.
 */
public class GetMapDataWithClassUrlCreator extends TRFUrlCreatorBase {

	private String lat;
	private String lng;
	private String speed;
	private int zoom;
	private String classId;

	public GetMapDataWithClassUrlCreator(String lat, String lng, String speed, int zoom, String classId) {
		this.lat = lat;
		this.lng = lng;
		this.speed = speed;
		this.zoom = zoom;
		this.classId = classId;
	}

	public String getURL() {
		// zoom is an int, so it is turned into decimal text (14 becomes "14"). The other values
		// pass as given.
		return serverUrl("map/class", "lat", lat, "lng", lng, "speed", speed, "zoom", String.valueOf(zoom), "classId", classId);
	}
}
