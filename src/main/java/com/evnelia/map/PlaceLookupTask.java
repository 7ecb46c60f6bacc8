/*
 * Checks a typed place against a lookup service in the background and acts on the result on the UI
 * thread. A status of 1 hands the search box text back to the activity, 0 fills the activity's
 * suggestion list with the alternatives the service returned, and -1 shows a toast. The activity's
 * loader is shown before the request and hidden when the task finishes or is cancelled. A missing
 * response or a parse failure only hides the loader.
 */
package com.evnelia.map;

import android.os.AsyncTask;
import android.view.View;

import com.garrerel.common.nio.parser.ValidateAreaParser;
import com.garrerel.common.nio.webService.ValidateAreaWS;
import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.common.adapter.SuggestionAdapter;
import com.garrerel.core.ValidateAreaObj;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class PlaceLookupTask extends AsyncTask<String,Integer,ValidateAreaObj> {
	private SuggestionAdapter suggestionAdapter;
	final MapSuggestionsActivity activity;

	public PlaceLookupTask(MapSuggestionsActivity mapSuggestionsActivity) {
		activity = mapSuggestionsActivity;
	}

	@Override
	protected ValidateAreaObj doInBackground(String... searchString) {
		return validateArea(searchString);
	}

	@Override
	protected void onPostExecute(ValidateAreaObj result) {
		showValidationResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}

	@Override
	protected void onPreExecute() {
		AppUtils.showView(activity.loader);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		AppUtils.hideView(activity.loader);
	}

	/**
	 * Needs at least two strings, passed to ValidateAreaWS in the order given. A null stream or
	 * any parse exception yields null.
	 */
	protected ValidateAreaObj validateArea(String... searchString) {

		ValidateAreaParser parser = new ValidateAreaParser();
		ValidateAreaWS areaWS = new ValidateAreaWS(searchString[0], searchString[1]);
		InputStream stream = areaWS.invokeWebService(activity);
		ValidateAreaObj queryStatus = null;

		if (stream != null) {

			try {
				queryStatus = parser.parseData(AppUtils.readStreamToString(stream));
			} catch (Exception e) { }
		}

		return queryStatus;
	}

	protected void reportProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	protected void showValidationResult(ValidateAreaObj queryStatus) {
		super.onPostExecute(queryStatus);
		AppUtils.hideView(activity.loader);

		if (queryStatus != null) {

			if (queryStatus.getQueryStatus() == 1) {

				activity.returnPlace(activity.searchEditText.getText().toString());

			} else if (queryStatus.getQueryStatus() == 0) {

				String[] suggestions = queryStatus.getAreaSuggestionList();
				ArrayList<AutocompleteItem> places = new ArrayList<AutocompleteItem>();

				for (int index = 0; index < suggestions.length; index++) {
					// Items carry only the suggestion text; their first and third values are null
					// and empty.
					places.add(new AutocompleteItem(null, suggestions[index], ""));
				}

				// A new adapter replaces the earlier list each time alternatives arrive.
				suggestionAdapter = new SuggestionAdapter(activity, R.layout.list_item_suggestion_activity, places);
				activity.suggestionList.setAdapter(suggestionAdapter);
				activity.suggestionList.setVisibility(View.VISIBLE);

			} else if (queryStatus.getQueryStatus() == -1) {
				AppUtils.showToast(activity, "No such area found");
			}
		}
	}
}
