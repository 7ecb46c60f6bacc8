/*
 * Sends a report built from ten strings to the server and, on success, makes the activity retry
 * and refresh. A failed report shows the server's error message as a toast. A null result, from no
 * reply, a failed parse or an exception, shows nothing.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UpdateUserAlertParser;
import com.garrerel.common.nio.webService.ComposeReportWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.util.AppUtils;

public class ComposeReportAsync extends AsyncTask<String, Integer, CommonParserObj> {

	private BaseActivity _activity;
	private Boolean _showLoader = true;

	public ComposeReportAsync(BaseActivity context, Boolean showLoader) {
		_activity = context;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		if(_activity != null && !_activity.isFinishing() && _showLoader)
			_activity.showProgressForTask(this);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected CommonParserObj doInBackground(String... loginInstance) {
		try {
			// Needs at least ten arguments, indexes 0 to 9. With fewer, the index error is caught
			// and null is returned.
			ComposeReportWS wb = new ComposeReportWS(loginInstance[0],loginInstance[1],loginInstance[2],loginInstance[3],loginInstance[4],
					loginInstance[5],loginInstance[6],loginInstance[7],loginInstance[8],loginInstance[9]);
			String result = wb.invokeWebService(_activity);
			if (result != null) {
				Logger.info("TAG","Response Data: "+result);
				UpdateUserAlertParser parser = new UpdateUserAlertParser();
				CommonParserObj parserObj = parser.parseData(result);
				if (parserObj != null) {
					return parserObj;
				}
			}
		} catch (Exception e) {
			Logger.info("TAG","Compose report error: "+e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(CommonParserObj result) {
		super.onPostExecute(result);
		if(_showLoader) _activity.dismissProgressDialog();
		// Results are dropped once the activity is finishing.
		if(_activity != null && !_activity.isFinishing()){
			if (result != null){
				if(result.isSuccess()){
					((BaseActivity)_activity).onRetry();
					((BaseActivity)_activity).onRefresh();
				} else {
					AppUtils.showToast(_activity, result.getErrorMessage());
				}
			}
		}
	}

	@Override
	protected void onCancelled(CommonParserObj result) {
		super.onCancelled(result);
		// A cancelled task reports an empty URL to the activity instead of a result.
		_activity.onUrlLoaded("");
	}
}
