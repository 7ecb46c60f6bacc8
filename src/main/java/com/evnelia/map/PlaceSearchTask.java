/*
 * Fetches city suggestions for a query in the background. On the UI thread it lists their
 * descriptions in the activity's city list and appends their place ids to the activity's
 * pendingItems. A null or empty result, including one caused by any exception during the fetch,
 * makes the list show its empty-text view instead. This task shows no loader.
 */
package com.evnelia.map;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrerel.common.nio.parser.AutoCompleteCityParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.AutoCompleteCityWS;
import com.garrerel.core.TRF_GOOGLE_PLACE;

import java.io.InputStream;
import java.util.ArrayList;

class PlaceSearchTask extends AsyncTask<String, String, ArrayList<TRF_GOOGLE_PLACE>> {

	private ArrayAdapter<String> adapter;
	final CitySearchActivity activity;

	PlaceSearchTask(CitySearchActivity citySearchActivity) {
		activity = citySearchActivity;
	}

	@Override
	protected ArrayList<TRF_GOOGLE_PLACE> doInBackground(String... searchString) {
		return fetchCities(searchString);
	}

	@Override
	protected void onPostExecute(ArrayList<TRF_GOOGLE_PLACE> result) {
		showCities(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	protected ArrayList<TRF_GOOGLE_PLACE> fetchCities(String... searchString) {

		try {
			AutoCompleteCityParser parser = new AutoCompleteCityParser();
			// Both the service and the parser get the arguments in reverse order, element 1 first
			// and then element 0, so at least two are required.
			AutoCompleteCityWS suggestionsWS = new AutoCompleteCityWS(searchString[1], searchString[0]);
			InputStream stream = suggestionsWS.invokeWebService(activity);
			ArrayList<TRF_GOOGLE_PLACE> suggestionsList = null;

			if (stream != null) {
				suggestionsList = parser.parseData(AppUtils.readStreamToString(stream), searchString[1], searchString[0]);
			}

			return suggestionsList;

		} catch (Exception e) {
			return null;
		}
	}

	protected void showCities(ArrayList<TRF_GOOGLE_PLACE> result) {
		super.onPostExecute(result);

		if (result != null) {

			ArrayList<String> values = new ArrayList<String>();

			if (result.size() == 0) {
				TextView emptyText = (TextView) activity.findViewById(R.id.empty_list_item);
				activity.cityList.setEmptyView(emptyText);
			} else {

				for (int i = 0; i < result.size(); i++) {
					values.add(result.get(i).getDescription());
				}

				for (int i = 0; i < result.size(); i++) {
					// Ids are appended after any left from earlier runs, in the same order as the
					// descriptions above.
					activity.pendingItems.add(result.get(i).getPlace_id());
				}

				// Results that arrive after the query has dropped below three characters still add
				// ids but do not replace the list.
				if (activity.searchEditText.getText().toString().length() >= 3) {

					adapter = new ArrayAdapter<String>(activity, R.layout.list_item_search, values);
					activity.cityList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					activity.unsupported = true;

				}
			}

		} else {

			TextView emptyText = (TextView) activity.findViewById(R.id.empty_list_item);
			activity.cityList.setEmptyView(emptyText);
		}

	}

}
