/*
 * Switches push alerts on or off for one device through a web service and reports the parsed
 * outcome to the account settings screen. The device id and on/off value come from the
 * constructor, so execute arguments are ignored, and the Boolean from doInBackground reaches
 * updatePushToggle on the UI thread.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.AccountSettingsActivity;
import com.garrerel.common.nio.parser.UserToggleAlertsStatusParser;
import com.garrerel.common.nio.webService.GetUserToggleAlertsWS;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

public class TogglePushNotification extends AsyncTask<String, Integer, Boolean> {

	AccountSettingsActivity cntxt = null;
	private String _deviceId = "";
	private String _onOff = "";

	public TogglePushNotification(AccountSettingsActivity cntxt, String deviceId, String onOff) {
		_deviceId = deviceId;
		_onOff = onOff;
		this.cntxt = cntxt;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		boolean boolStatus = false;

		InputStream stream = null;
		GetUserToggleAlertsWS webService = new GetUserToggleAlertsWS(_deviceId, _onOff);
		stream = webService.invokeWebService();

		// No stream, or any exception while reading or parsing, leaves the status false.
		if (stream != null) {
			try {
				String data = AppUtils.readStreamToString(stream);
				UserToggleAlertsStatusParser parser = new UserToggleAlertsStatusParser ();
				boolStatus = parser.parseData(data);
			} catch (Exception ex) {
			}
		}
		return boolStatus;
	}

	@Override
	protected void onPostExecute(Boolean boolStatus) {
		if(cntxt != null){
			cntxt.updatePushToggle(boolStatus);
		}
		super.onPostExecute(boolStatus);
	}
}
