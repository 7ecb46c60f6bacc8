package com.garrerel.core;

/**
 * One property of a saved favourite route, e.g. key "SOURCE" with the start address. Sent through
 * Gson inside SaveFavRouteRequest.prop, so the field names are the JSON keys.
 */
public class FavRouteLocationObject {
	public String key;
	public String value;

	public void createKeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
