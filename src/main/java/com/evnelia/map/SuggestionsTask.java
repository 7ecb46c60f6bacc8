/*
 * Fetches place autocomplete results for a query in the background and shows them in the
 * activity's suggestion list. Each item keeps its description and place id, and the list ends with
 * a fixed "My Location" entry. The activity's loader is shown before the fetch and hidden on
 * completion or cancellation. Any exception during the fetch, or a missing response, gives null,
 * which leaves the list as it was.
 */
package com.evnelia.map;

import android.os.AsyncTask;
import android.view.View;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.AutoCompleteParser;
import com.garrerel.common.nio.webService.GoogleSuggestionWS;
import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.common.adapter.SuggestionAdapter;
import com.garrerel.core.TRF_GOOGLE_PLACE;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

class SuggestionsTask extends AsyncTask<String, String, ArrayList<TRF_GOOGLE_PLACE>> {
	private SuggestionAdapter suggestionAdapter;
	final MapSuggestionsActivity activity;

	SuggestionsTask(MapSuggestionsActivity mapSuggestionsActivity) {
		activity = mapSuggestionsActivity;
	}

	@Override
	protected ArrayList<TRF_GOOGLE_PLACE> doInBackground(String... searchString) {
		return fetchSuggestions(searchString);
	}

	@Override
	protected void onPostExecute(ArrayList<TRF_GOOGLE_PLACE> result) {
		showSuggestions(result);
	}

	@Override
	protected void onPreExecute() {
		AppUtils.showView(activity.loader);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		AppUtils.hideView(activity.loader);
		super.onCancelled();
	}

	protected ArrayList<TRF_GOOGLE_PLACE> fetchSuggestions(String... searchString) {

		try {
			AutoCompleteParser parser = new AutoCompleteParser();
			// Arguments go to both the service and the parser in reverse order, element 1 first;
			// at least two are required.
			GoogleSuggestionWS suggestionsWS = new GoogleSuggestionWS(searchString[1], searchString[0]);
			InputStream stream = suggestionsWS.invokeWebService();
			ArrayList<TRF_GOOGLE_PLACE> suggestionsList = null;

			if (stream != null) {
				suggestionsList = parser.parseData(AppUtils.readStreamToString(stream), searchString[1], searchString[0]);
			}

			return suggestionsList;

		} catch (Exception e) {
			return null;
		}
	}

	protected void showSuggestions(ArrayList<TRF_GOOGLE_PLACE> result) {
		super.onPostExecute(result);
		AppUtils.hideView(activity.loader);

		if (result != null) {
			ArrayList<AutocompleteItem> places = new ArrayList<AutocompleteItem>();

			for (int index = 0; index < result.size(); index++) {
				Logger.debug("search result -->", result.get(index).getDescription());
				places.add(new AutocompleteItem(null, result.get(index).getDescription(), result.get(index).getPlace_id()));
			}

			// When fewer than three characters are left in the search box, the results are
			// dropped, so a slow reply cannot overwrite the list for a shortened query.
			if (activity.searchEditText.getText().toString().length() >= 3) {
				suggestionAdapter = new SuggestionAdapter(activity, R.layout.list_item_suggestion_activity, places);
				// Added after the search results, so it is the last row.
				suggestionAdapter.add(new AutocompleteItem("My Location", "", ""));
				activity.suggestionList.setAdapter(suggestionAdapter);
				suggestionAdapter.notifyDataSetChanged();
				activity.suggestionList.setVisibility(View.VISIBLE);
			}
		}
	}
}
