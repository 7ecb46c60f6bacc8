package com.garrerel.common.nio.aysncTasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UpdateTimelineActivitiesParser;
import com.garrerel.common.nio.webService.UpdateTimelineActivitiesWS;

/**
 * Sends a timeline activity (e.g. a like) at once. The twelve parameters go in order to
 * UpdateTimelineActivitiesWS; the result is the updated like or reply count, or null.
 */
public class UpdateTimelineActivitiesasync extends AsyncTask<String, Integer, String> {
	private Activity _activity;

	/**
	 * No loader is shown: the caller finishes its activity right after starting the task. The
	 * activity only lets a refused connection open the error screen.
	 */
	public UpdateTimelineActivitiesasync(Activity activity, Boolean showLoader) {
		_activity = activity;
	}

	/**
	 * Needs at least twelve parameters. With fewer, the index error is caught and null is
	 * returned.
	 */
	@Override
	protected String doInBackground(String... params) {
		try {
			UpdateTimelineActivitiesWS webService = new UpdateTimelineActivitiesWS(params[0],
					params[1], params[2], params[3], params[4], params[5], params[6], params[7],
					params[8], params[9], params[10], params[11]);
			String data = webService.invokeWebService(_activity);

			if (data != null && !data.equals("")) {
				Logger.info("TAG", "Response Data: " + data);
				return new UpdateTimelineActivitiesParser().parseData(data);
			}
		} catch (Exception e) {
		}
		// Null covers an empty response and any exception.
		return null;
	}
}
