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
	private String types;

	public AutoCompleteUrlCreator(String area, String text) {
		this(area, text, null);
	}

	/**
	 * types restricts the kind of places, e.g. "(cities)"; null allows every kind.
	 */
	protected AutoCompleteUrlCreator(String area, String text, String types) {
		this.area = area;
		this.text = text;
		this.types = types;
	}

	public String getURL() {
		String url = buildUrl(getGoogleApiUrl(), "maps/api/place/autocomplete/json", "input", text,
				"location", area, "radius", RADIUS, "key", new MapConfig().getApiKey());
		return types == null ? url : url + "&types=" + encode(types);
	}
}
