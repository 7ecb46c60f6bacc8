package com.garrerel.core;

/**
 * One place suggestion: its text and its Google place id. Gson fills it straight from a
 * "predictions" entry, so the field names are the JSON keys.
 */
public class TRF_GOOGLE_PLACE {

	private String description;
	private String place_id;

	public TRF_GOOGLE_PLACE(String description, String place_id) {
		this.description = description;
		this.place_id = place_id;
	}

	public String getDescription() {
		return description;
	}

	public String getPlace_id() {
		return place_id;
	}
}
