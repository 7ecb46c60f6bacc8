package com.garrerel.common.nio.urlCreator;

/**
 * GET ugc/location: a location fix (timestamp in seconds) of the device.
 */
public class SendUGCUrlCreator extends TRFUrlCreatorBase {

	private String lat;
	private String lng;
	private String timestamp;
	private String deviceId;

	public SendUGCUrlCreator(String lat, String lng, String timestamp, String deviceId) {
		this.lat = lat;
		this.lng = lng;
		this.timestamp = timestamp;
		this.deviceId = deviceId;
	}

	public String getURL() {
		return serverUrl("ugc/location", "lat", lat, "lng", lng, "timestamp", timestamp, "deviceId", deviceId);
	}
}
