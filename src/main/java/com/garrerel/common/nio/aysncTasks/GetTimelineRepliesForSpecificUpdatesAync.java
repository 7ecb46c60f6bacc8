/*
 * Loads the replies for a timeline update. When the loader flag is set, a progress indicator tied
 * to this task is shown before the call. The reply web service is then called for the update id in
 * params[0]. The parsed TRFReplies list is handed to onRepliesLoaded after the indicator is
 * dismissed. A null list means there was no response text, or the call or the parse threw.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.GetTimelineRepliesForSpecificUpdatesParser;
import com.garrerel.common.nio.webService.GetTimelineRepliesForSpecificUpdatesWS;
import com.garrerel.core.TRFReplies;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class GetTimelineRepliesForSpecificUpdatesAync extends
		AsyncTask<String, Integer, ArrayList<TRFReplies>> {
	private BaseActivity _activity;
	private Boolean _showLoader = true;

	/**
	 * 
	 * async task for get Reply detail
	 * 
	 * @param activity
	 * @param ShowLoader
	 */

	public GetTimelineRepliesForSpecificUpdatesAync(BaseActivity activity,
			Boolean ShowLoader) {
		_activity = activity;
		_showLoader = ShowLoader;

	}

	@Override
	protected void onPreExecute() {
		if (_activity != null && !_activity.isFinishing() && _showLoader) {

			// Passes the task itself to the activity, so the activity can associate the progress
			// display with this task.
			_activity.showProgressForTask(this);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected ArrayList<TRFReplies> doInBackground(String... params) {

		// call this task to get the reply detail web service

		try {
			// Only params[0] comes from the caller; the other two arguments are fixed to an empty
			// string and "30".
			GetTimelineRepliesForSpecificUpdatesWS webService = new GetTimelineRepliesForSpecificUpdatesWS(
					params[0],"","30");
			InputStream response = webService.invokeWebService();
			String responseData = AppUtils.readStreamToString(response);
			if (responseData != null) {
				Logger.info(
						"TAG",
						"Response Data: " + responseData);

				GetTimelineRepliesForSpecificUpdatesParser parser = new GetTimelineRepliesForSpecificUpdatesParser();
				ArrayList<TRFReplies> reply_list = parser.parseData(
						responseData, _activity);
				return reply_list;
			}

		} catch (Exception ex) {
			// Exceptions are printed and turned into a null list.
			ex.printStackTrace();
			return null;

		}

		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<TRFReplies> result) {
		super.onPostExecute(result);

		// Dismissal needs only a non-null activity. Delivery below also needs the activity not to
		// be finishing, so a finishing activity still loses its progress dialog but gets no data.
		if (_showLoader && _activity != null) {
			_activity.dismissProgressDialog();
		}

		if (_activity != null && !_activity.isFinishing()) {
			_activity.onRepliesLoaded(result);
		}
	}
}
