package com.garrerel.common.nio.urlCreator;

/**
 * GET area/validate for the typed area, near the given "lat,lng".
 */
public class ValidateAreaURLCreator extends TRFUrlCreatorBase {

	private String area;
	private String latLng;

	public ValidateAreaURLCreator(String area, String latLng) {
		this.area = area;
		this.latLng = latLng;
	}

	public String getURL() {
		return serverUrl("area/validate", "area", area, "latLng", latLng);
	}
}
