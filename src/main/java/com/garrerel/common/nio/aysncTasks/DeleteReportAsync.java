/*
 * Deletes a report given by the first argument and, on success, asks the calling activity to
 * refresh. The server reply is parsed into a common result object. A failure flag shows the error
 * message as a toast. No reply, a failed parse or an exception gives null, and nothing is shown.
 */
package com.garrerel.common.nio.aysncTasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.TRFListDetailActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UpdateUserAlertParser;
import com.garrerel.common.nio.webService.DeleteReportWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.util.AppUtils;

public class DeleteReportAsync extends AsyncTask<String, Integer, CommonParserObj> {

	private Boolean _showLoader = true;
	private Activity _activity;

	public DeleteReportAsync(Activity context, Boolean showLoader) {
		_activity = context;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		if(_activity != null && !_activity.isFinishing() && _showLoader) {
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected CommonParserObj doInBackground(String... loginInstance) {
		try {
			DeleteReportWS wb = new DeleteReportWS(loginInstance[0]);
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
			// Errors are only logged, and the task returns null.
			Logger.info("TAG", "Delete report failed: " + e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(CommonParserObj result) {
		super.onPostExecute(result);
		if(_showLoader) {
		}
		// Nothing is shown once the activity is gone or finishing.
		if(_activity != null && !_activity.isFinishing()){
			if (result != null){
				// BaseActivity is tested first, so the second branch runs only for an activity
				// that is not a BaseActivity.
				if(result.isSuccess()){
					// instanceof also matches subclasses of either activity.
					if(_activity instanceof BaseActivity){
						((BaseActivity)_activity).onRefresh();
					} else if(_activity instanceof TRFListDetailActivity){
						((TRFListDetailActivity)_activity).onRefresh();
					}
				} else {
					AppUtils.showToast(_activity, result.getErrorMessage());
				}
			}
		}
	}
}
