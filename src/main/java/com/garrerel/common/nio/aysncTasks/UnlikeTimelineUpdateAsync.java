/*
 * Sends an unlike request for a timeline update in the background and turns the reply into a
 * string through its parser, which is also given the activity. That string becomes the task
 * result, and onPostExecute passes it only to the superclass.
 */
package com.garrerel.common.nio.aysncTasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UnlikeTimelineUpdateParser;
import com.garrerel.common.nio.webService.UnlikeTimelineUpdateWS;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

public class UnlikeTimelineUpdateAsync extends AsyncTask<String, Integer, String> {
	private Activity _activity;
	private Boolean _showLoader = true;
	

	public UnlikeTimelineUpdateAsync(Activity activity, Boolean showLoader) {
		_activity = activity;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		if(_activity!=null && !_activity.isFinishing())
			if (_showLoader)
			{
			}

		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected String doInBackground(String... params) {
		String data = "";
		try {
			InputStream stream = null;
			// Three execute arguments are needed, in the order the web service constructor takes
			// them. Fewer throw an index exception, which the catch below turns into a null
			// result.
			UnlikeTimelineUpdateWS webService = new UnlikeTimelineUpdateWS(params[0], params[1],params[2]);
			stream = webService.invokeWebService(_activity);
			data = AppUtils.readStreamToString(stream);

			if(data != null ) {
				Logger.info("TAG", "Response Data: " + data);
				UnlikeTimelineUpdateParser serviceParser = new UnlikeTimelineUpdateParser();
				return serviceParser.parseData(data,_activity);
			}
		}catch(Exception e) {
		}
		return null;
	}
	@Override
	protected void onPostExecute(String result) {
		try {
			super.onPostExecute(result);
			if (_showLoader)
			{
			}
			if( _activity != null && !_activity.isFinishing()) {
			}
		} catch (ClassCastException ex) {
			ex.printStackTrace();
		}
	}
}
