/*
 * Sends user feedback, along with the email address and a phone number taken from preferences, to
 * a web service in the background, then shows a thank-you or error message on the calling
 * activity. A progress dialog tied to this task may be shown before the request and dismissed
 * afterwards. Execute arguments of type RouteSubscriptionWSObj are ignored.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.R;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.WriteToUsParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.WriteToUsWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.RouteSubscriptionWSObj;

import java.io.InputStream;

public class WriteToUsAsyn extends AsyncTask<RouteSubscriptionWSObj, Integer, CommonParserObj> {

	private final String TAG = "WriteToUsAsyn";
	private Boolean _showLoader = true;
	private BaseActivity _activity;
	private String  _emailID;
	private String _feedBackMsge;
	public WriteToUsAsyn(BaseActivity activity, String emailId, String feedBackMsge, Boolean showLoader) {
		_activity = activity;
		_showLoader = showLoader;
		_emailID = emailId;
		_feedBackMsge = feedBackMsge;
	}

	@Override
	protected void onPreExecute() {
		if(_activity!=null && !_activity.isFinishing() && _showLoader){
			_activity.showProgressForTask(this);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected CommonParserObj doInBackground(RouteSubscriptionWSObj... params) {
		try {
			InputStream is = null;
			// The phone number is read from stored preferences under MobileNo and defaults to an
			// empty string when it was never saved.
			String phoneNo = AppPreferences.getString(_activity, "MobileNo", "");
			WriteToUsWS webService = new WriteToUsWS(_emailID, String.valueOf(phoneNo),_feedBackMsge);
			is = webService.invokeWebService(_activity);
			
			WriteToUsParser serviceParser = new WriteToUsParser();
			if (is != null) {
				String responseData2 = AppUtils.readStreamToString(is);
				Logger.info(TAG, "Response Data: "+responseData2);
				return serviceParser.parseData(responseData2);
			}

		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(CommonParserObj result) {
		super.onPostExecute(result);
		if (_showLoader)
			_activity.dismissProgressDialog();
		if(_activity != null && !_activity.isFinishing() && result != null) {
			Logger.info(TAG, "Success: "+result);
			// Only a parsed reply reaches the user: isSuccess picks the thanks string, and
			// otherwise the generic error string is used. A null result shows nothing.
			String msg = result.isSuccess() ? _activity.getString(R.string.thanks_for_feedback) : _activity.getString(R.string.error_some_error_occured);
			_activity.onMessageReceived(msg);
		}
	}
}
