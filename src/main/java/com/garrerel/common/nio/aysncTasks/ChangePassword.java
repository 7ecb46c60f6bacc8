/*
 * Changes a user's password from the account settings screen. It shows progress, sends the old
 * password, new password and login name to the server, parses the reply and reports it back. The
 * result is null when the activity is gone, when the server gives no stream, or when any step
 * throws.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.AccountSettingsActivity;
import com.garrerel.common.nio.parser.ChangePswdParser;
import com.garrerel.common.nio.webService.ChangePasswordWS;
import com.garrerel.core.ChangePasswordParserObj;
import com.garrerel.core.CommonParserObj;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

public class ChangePassword extends
AsyncTask<ChangePasswordParserObj, Integer, CommonParserObj> {
	private AccountSettingsActivity _activity;

	public ChangePassword(AccountSettingsActivity activity) {
		_activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		_activity.showProgressForTask(this);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected CommonParserObj doInBackground(ChangePasswordParserObj... loginInstance) {
		try {
			// For a missing or finishing activity, the network call is skipped and null is
			// returned.
			if(_activity != null  && !_activity.isFinishing()){
				ChangePasswordWS wb = new ChangePasswordWS(loginInstance[0].oldPassword,loginInstance[0].newPassword,loginInstance[0].loginName);
				InputStream is = wb.invokeWebService(_activity);
				CommonParserObj parserObj = null;
				if (is != null) {
					String result = AppUtils.readStreamToString(is);
					ChangePswdParser parser = new ChangePswdParser();
					parserObj = parser.parseData(result);
				}
				return parserObj;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(CommonParserObj parserObj) {
		if(parserObj != null && parserObj.getInfoMesssage()!=null){
			AppUtils.showToast(_activity, parserObj.getInfoMesssage());
		}
		// The dialog is dismissed before showResultMessage runs, and showResultMessage receives
		// the result even when it is null.
		_activity.dismissProgressDialog();
		super.onPostExecute(parserObj);
		_activity.showResultMessage(parserObj);
	}

}
