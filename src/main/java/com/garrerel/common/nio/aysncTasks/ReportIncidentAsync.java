/*
 * Sends an incident report in the background and passes the server's message back to the activity.
 * The report object comes from the constructor. doInBackground posts it, parses the reply and
 * keeps the message only when the server marks success. onPostExecute dismisses the optional
 * dialog and calls onTitleSet with that message or with null.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.ReportAlertParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.ReportAlertWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.ReportAlertWSObject;

import java.io.InputStream;

public class ReportIncidentAsync extends AsyncTask<Void, Void, String> {
	
	private final String TAG = "ReportIncidentAsync";
	private Boolean _showLoader = true;
	BaseActivity _activity;
	ReportAlertWSObject _mAlertWSObject;
	
	
	public ReportIncidentAsync(BaseActivity activity, ReportAlertWSObject mAlertWSObject,Boolean showLoader) {
		_activity = activity;
		_mAlertWSObject = mAlertWSObject;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(_showLoader)
			_activity.showProgressForTask(ReportIncidentAsync.this);
	}
	
	@Override
	protected void onCancelled() {
		if(_showLoader)
			Logger.info(TAG, "Async cancelled");
		super.onCancelled();
	}

	@Override
	protected String doInBackground(Void... params) {
		
		String title = null;
		CommonParserObj getData=null;

		
		try {
			// When the activity is null or finishing, no request is sent and the result is null.
			if(_activity != null && !_activity.isFinishing()){
			ReportAlertWS parser = new ReportAlertWS(_mAlertWSObject);
				InputStream data = parser.invokeWebService(_activity);

				ReportAlertParser parser1 = new ReportAlertParser();
				String response = AppUtils.readStreamToString(data);
				Logger.info(TAG, "Response: "+ response);
				getData = parser1.parseData(response);
				// The message is read from the error-message field even on success. A failed
				// report turns it into null, and any exception also yields null.
				title = getData.getErrorMessage();
				Logger.error(TAG, title);
				if(getData.isSuccess() ==false)
					title=null;
		}} catch (Exception e) {
			title = null;
		}
		return title;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(_showLoader)
			_activity.dismissProgressDialog();
	
		// onTitleSet is skipped if the activity started finishing while the request ran.
		if(_activity != null && !_activity.isFinishing())
			_activity.onTitleSet(result);
	}
}
