package com.garrerel.common.nio.urlCreator;

/**
 * GET alerts/toggle: turns alerts on (true) or off (false).
 */
public class ToggleAlertsUrlCreator extends TRFUrlCreatorBase {

	private boolean status;

	public ToggleAlertsUrlCreator(boolean status) {
		this.status = status;
	}

	public String getURL() {
		return serverUrl("alerts/toggle", "status", String.valueOf(status));
	}
}
