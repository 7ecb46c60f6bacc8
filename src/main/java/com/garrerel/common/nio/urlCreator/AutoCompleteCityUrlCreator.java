package com.garrerel.common.nio.urlCreator;

import com.garrerel.b.MapConfig;

/**
 * GET Google Places autocomplete restricted to cities, for the city search. location is the
 * user's "lat,lng" and text the typed text.
 */
public class AutoCompleteCityUrlCreator extends TRFUrlCreatorBase {

	/**
	 * Metres around the location in which cities are preferred.
	 */
	private static final String RADIUS = "50000";

	private String location;
	private String text;

	public AutoCompleteCityUrlCreator(String location, String text) {
		this.location = location;
		this.text = text;
	}

	public String getURL() {
		return buildUrl(getGoogleApiUrl(), "maps/api/place/autocomplete/json", "input", text,
				"types", "(cities)", "location", location, "radius", RADIUS,
				"key", new MapConfig().getApiKey());
	}
}
