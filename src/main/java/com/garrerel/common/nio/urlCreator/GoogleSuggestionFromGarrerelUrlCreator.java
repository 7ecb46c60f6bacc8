package com.garrerel.common.nio.urlCreator;

/**
 * GET place/suggestions: place names from the backend, answered as plain text "a;b;c;".
 */
public class GoogleSuggestionFromGarrerelUrlCreator extends TRFUrlCreatorBase {

	private String location;
	private String text;

	public GoogleSuggestionFromGarrerelUrlCreator(String location, String text) {
		this.location = location;
		this.text = text;
	}

	public String getURL() {
		return serverUrl("place/suggestions", "location", location, "text", text);
	}
}
