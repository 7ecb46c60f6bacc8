package com.garrerel.common.nio.urlCreator;

/**
 * The same Google Places autocomplete request as AutoCompleteUrlCreator, for the place search
 * box: location is the user's "lat,lng" (or empty) and text the typed text.
 */
public class GoogleSuggestionUrlCreator extends AutoCompleteUrlCreator {

	public GoogleSuggestionUrlCreator(String location, String text) {
		super(location, text);
	}
}
