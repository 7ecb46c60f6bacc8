package com.garrerel.common.nio.urlCreator;

/**
 * GET polyline/config with the saved polyline time stamp, version and region.
 */
public class PolylineSysConfigUrlCreator extends TRFUrlCreatorBase {

	private String timeStamp;
	private String version;
	private String region;

	public PolylineSysConfigUrlCreator(String timeStamp, String version, String region) {
		this.timeStamp = timeStamp;
		this.version = version;
		this.region = region;
	}

	public String getURL() {
		return serverUrl("polyline/config", "timestamp", timeStamp, "version", version, "region", region);
	}
}
