package com.garrerel.common.nio.urlCreator;

/**
 * GET alerts/bound: the alerts inside two bound corners, newer than timestamp when one is given.
 */
public class AlertsByBoundUrlCreator extends TRFUrlCreatorBase {

	private String bound1;
	private String bound2;
	private String timestamp;

	public AlertsByBoundUrlCreator(String bound1, String bound2, String timestamp) {
		this.bound1 = bound1;
		this.bound2 = bound2;
		this.timestamp = timestamp;
	}

	public String getURL() {
		return serverUrl("alerts/bound", "bound1", bound1, "bound2", bound2, "timestamp", timestamp);
	}
}
