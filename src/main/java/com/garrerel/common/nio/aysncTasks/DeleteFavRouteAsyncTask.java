/*
 * Deletes a saved route described by a JSON string and tells the fragment whether the server
 * answered with code 200. The result is true for 200, false for any other code, and null when the
 * call or the parse fails.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.fragments.custom.SavedRoutesFragment;
import com.garrerel.common.nio.webService.DeleteFavRouteWS;
import com.garrerel.core.ResponseHolder;

import org.json.JSONObject;

public class DeleteFavRouteAsyncTask extends AsyncTask<String, Integer, Boolean> {

	private SavedRoutesFragment _fragment;
	protected final String CODE_TAG = "code";
	protected final String VALUE_TAG = "value";
	protected final int SUCCESS_CODE = 200;
	private String json;

	public DeleteFavRouteAsyncTask(SavedRoutesFragment fragment) {
		_fragment = fragment;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		Boolean isSuccess = null;
		try {
			json = params[0];
			String data = null;
			ResponseHolder holder = new ResponseHolder();
			DeleteFavRouteWS wb = new DeleteFavRouteWS(json);
			int retryTimes = 0;
			// Tries up to three times and sleeps 60000 ms after each empty reply, including the
			// third. Three empty replies therefore take about three minutes before the task gives
			// up.
			do {
				++retryTimes;
				data = wb.invokeWebService(holder);
				if (data == null || data.isEmpty()) {
					Thread.sleep(60000); //1 min
				}
			} while ((data == null || data.isEmpty()) && retryTimes < 3);

			// If every attempt was empty, this parse throws and the task returns null.
			JSONObject jsonobject = new JSONObject(data);
			if(jsonobject.getInt(CODE_TAG) == SUCCESS_CODE)
			{
				isSuccess = true;
			}
			else
			{
				isSuccess = false;
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		try {
			_fragment.onDeleteResult(result,json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
