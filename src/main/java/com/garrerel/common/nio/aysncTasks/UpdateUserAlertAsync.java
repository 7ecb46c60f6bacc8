/*
 * Updates a user's alert settings through a web service in the background. When the loader flag is
 * set and the activity is usable, a progress indicator tied to this task is shown first. The reply
 * string is parsed into a CommonParserObj, and onPostExecute dismisses the indicator when the
 * loader flag is set.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UpdateUserAlertParser;
import com.garrerel.common.nio.webService.UpdateUserAlertWS;
import com.garrerel.core.CommonParserObj;

public class UpdateUserAlertAsync extends AsyncTask<String, Integer, CommonParserObj> {
	private BaseActivity _activity;
	private Boolean _showLoader = true;
	public UpdateUserAlertAsync(BaseActivity activity, Boolean showLoader) {
		_activity = activity;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		if(_activity!=null && !_activity.isFinishing() && _showLoader)
			_activity.showProgressForTask(this);
		super.onPreExecute();
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected CommonParserObj doInBackground(String... params) {
		try {
			// Seven execute arguments are passed straight through in order. Fewer throw inside the
			// try, and that or any other failure, or a null reply, yields null.
			UpdateUserAlertWS webService = new UpdateUserAlertWS(params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
			String data = webService.invokeWebService(_activity);

			if(data != null ) {
				Logger.info("TAG", "Response Data: " + data);
				UpdateUserAlertParser serviceParser = new UpdateUserAlertParser();
				return serviceParser.parseData(data);
			}
		}catch(Exception e) {
		}
		return null;
	}
	@Override
	protected void onPostExecute(CommonParserObj result) {
		super.onPostExecute(result);
		if (_showLoader)
			_activity.dismissProgressDialog();
		if( _activity != null && !_activity.isFinishing() && result != null) {
		}
	}
}
