/*
 * Loads the list of likes for a timeline update. params[0] and params[1] are passed to the web
 * service, and the response text is logged and parsed into TRFLikes. The list goes to the
 * activity's onLikesLoaded while the activity is still live. A null list reaches that callback
 * when the response text is null or any step throws.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.GetTimelineActivitiesForSpecificUpdatesParser;
import com.garrerel.common.nio.webService.GetTimelineActivitiesForSpecificUpdatesWS;
import com.garrerel.core.TRFLikes;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class GetTimelineActivitiesForSpecificUpdatesAsync extends
		AsyncTask<String, Integer, ArrayList<TRFLikes>> {
	private BaseActivity _activity;
	private Boolean _showLoader = true;

	/**
	 * async task for get Like list
	 * 
	 * @param activity
	 * @param isShowLoader
	 */
	public GetTimelineActivitiesForSpecificUpdatesAsync(BaseActivity activity,
			Boolean isShowLoader) {
		_activity = activity;
		_showLoader = isShowLoader;

	}

	@Override
	protected void onPreExecute() {
		if (_activity != null && !_activity.isFinishing() && _showLoader) {
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected ArrayList<TRFLikes> doInBackground(String... params) {

		// call this task to get the like detail web service

		try {
			// Both string parameters go to the web service in the order given, so callers must
			// supply at least two.
			GetTimelineActivitiesForSpecificUpdatesWS webService = new GetTimelineActivitiesForSpecificUpdatesWS(
					params[0], params[1]);
			InputStream response = webService.invokeWebService();
			String responseData = AppUtils.readStreamToString(response);
			if (responseData != null) {
				// The full response body is logged at info level before parsing.
				Logger.info(
						"TAG",
						"Response Data: " + responseData);

				GetTimelineActivitiesForSpecificUpdatesParser parser = new GetTimelineActivitiesForSpecificUpdatesParser();
				ArrayList<TRFLikes> liked_list = parser.parseData(
						responseData, _activity);
				return liked_list;

			}

		} catch (Exception ex) {
			// Any exception yields a null result without printing a trace, and the callback still
			// runs with null.
			return null;

		}

		return null;

	}

	@Override
	protected void onPostExecute(ArrayList<TRFLikes> result) {
		super.onPostExecute(result);

		if (_showLoader) {
		}

		// Delivery is skipped when the activity is null or finishing, so a late result is dropped.
		if (_activity != null && !_activity.isFinishing()) {
			_activity.onLikesLoaded(result);
		}
	}
}
