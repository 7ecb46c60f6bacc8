package com.garrerel.common.nio.urlCreator;

import com.garrerel.b.MapConfig;

/**
 * GET Google Places autocomplete for the typed text, biased to a "lat,lng" area. The answer holds
 * status and predictions [{description, place_id}].
 */
public class AutoCompleteUrlCreator extends TRFUrlCreatorBase {

	/**
	 * Metres around the area in which places are preferred.
	 */
	private static final String RADIUS = "50000";

	private String area;
	private String text;

	public AutoCompleteUrlCreator(String area, String text) {
		this.area = area;
		this.text = text;
	}

	public String getURL() {
		return buildUrl(getGoogleApiUrl(), "maps/api/place/autocomplete/json", "input", text,
				"location", area, "radius", RADIUS, "key", new MapConfig().getApiKey());
	}
}
