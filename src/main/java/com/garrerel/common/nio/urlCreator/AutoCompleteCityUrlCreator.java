package com.garrerel.common.nio.urlCreator;

/**
 * The Google Places autocomplete request of AutoCompleteUrlCreator restricted to cities, for the
 * city search. location is the user's "lat,lng" and text the typed text.
 */
public class AutoCompleteCityUrlCreator extends AutoCompleteUrlCreator {

	public AutoCompleteCityUrlCreator(String location, String text) {
		super(location, text, "(cities)");
	}
}
