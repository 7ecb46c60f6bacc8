package com.garrerel.common.nio.urlCreator;

/**
 * GET app/update for the app version and device id.
 */
public class CheckForAppUpdateUrlCreator extends TRFUrlCreatorBase {

	private String version;
	private String deviceId;

	public CheckForAppUpdateUrlCreator(String version, String deviceId) {
		this.version = version;
		this.deviceId = deviceId;
	}

	public String getURL() {
		return serverUrl("app/update", "version", version, "deviceId", deviceId);
	}
}
