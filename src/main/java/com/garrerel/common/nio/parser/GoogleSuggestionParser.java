package com.garrerel.common.nio.parser;

import com.garrerel.core.TRF_GOOGLE_PLACE;

import java.util.ArrayList;

/**
 * Turns an autocomplete response into the place names shown in the search box. It reads the
 * response as AutoCompleteParser does, falling back to the backend's suggestions the same way.
 */
public class GoogleSuggestionParser {

	/**
	 * Null for ZERO_RESULTS, for a failed fallback and for unreadable input.
	 * @param jsonString -	API response to be parsed
	 * @param location -	the user's "lat,lng", passed to the fallback request
	 * @param typedText -	the typed text, passed to the fallback request
	 */
	public ArrayList<String> parseData(String jsonString, String location, String typedText) {
		ArrayList<TRF_GOOGLE_PLACE> places = new AutoCompleteParser().parseData(jsonString,
				location, typedText);
		if (places == null) {
			return null;
		}
		ArrayList<String> suggestions = new ArrayList<String>(places.size());
		for (TRF_GOOGLE_PLACE place : places) {
			suggestions.add(place.getDescription());
		}
		return suggestions;
	}
}
