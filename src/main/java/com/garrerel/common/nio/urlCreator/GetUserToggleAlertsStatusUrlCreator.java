package com.garrerel.common.nio.urlCreator;

/**
 * GET alerts/push/toggle; onOff is "1" for on and "0" for off.
 */
public class GetUserToggleAlertsStatusUrlCreator extends TRFUrlCreatorBase {

	private String deviceId;
	private String onOff;

	public GetUserToggleAlertsStatusUrlCreator(String deviceId, String onOff) {
		this.deviceId = deviceId;
		this.onOff = onOff;
	}

	public String getURL() {
		return serverUrl("alerts/push/toggle", "deviceId", deviceId, "onOff", onOff);
	}
}
