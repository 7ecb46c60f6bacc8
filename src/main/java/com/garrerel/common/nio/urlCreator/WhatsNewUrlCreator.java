package com.garrerel.common.nio.urlCreator;

/**
 * GET whatsnew for the user's "lat,lng" and login name.
 */
public class WhatsNewUrlCreator extends TRFUrlCreatorBase {

	private String latLng;
	private String loginName;

	public WhatsNewUrlCreator(String latLng, String loginName) {
		this.latLng = latLng;
		this.loginName = loginName;
	}

	public String getURL() {
		return serverUrl("whatsnew", "latLng", latLng, "loginName", loginName);
	}
}
