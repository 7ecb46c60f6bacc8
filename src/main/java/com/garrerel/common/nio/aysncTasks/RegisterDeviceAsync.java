/*
 * Registers the device with the server in the background and reports the end of the call through a
 * ResponseListener2. doInBackground sends the fields of the first TRF_DEVICE and parses the id the
 * server returns. When an activity was given, it also writes the id and the push-registration flag
 * to preferences. onPostExecute then notifies the callback, tagged with the REGISTER_DEVICE
 * endpoint.
 */
package com.garrerel.common.nio.aysncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.RegisterDeviceParser;
import com.garrerel.common.nio.webService.RegisterDeviceWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_DEVICE;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.lang.ref.WeakReference;

public class RegisterDeviceAsync extends AsyncTask<TRF_DEVICE, Void, TRF_DEVICE>{

	private WeakReference<TRFDrawerMainActivity> _weak_reference;
	/**
	 * Stays null when the Context constructor is used, which makes doInBackground skip every
	 * preference write.
	 */
	TRFDrawerMainActivity _activity;
	ResponseListener2 _callback;
	private static final String EMPTY = "";

	public RegisterDeviceAsync(TRFDrawerMainActivity activity, ResponseListener2 callback) {
		_weak_reference = new WeakReference<TRFDrawerMainActivity>(activity);
		_activity = _weak_reference.get();
		_callback = callback;
	}
	public RegisterDeviceAsync(Context context, ResponseListener2 callback) {
		_callback = callback;
	}
	@Override
	protected TRF_DEVICE doInBackground(TRF_DEVICE... params) {
		try 
		{
			ResponseHolder holder = new ResponseHolder();
			RegisterDeviceWS request = new RegisterDeviceWS(params[0].imei, params[0].manufacturer, params[0].xid, params[0].emailId, params[0].city);
			String webServiceResponse = request.invokeWebService(holder);
			
			// Returns Unique Device Id from Garrerel server
			String uniqueDeviceId = new RegisterDeviceParser().parseDataWithResponseHolder(webServiceResponse);
			
			if (_activity != null) {
				AppPreferences.setString(_activity, "UniqueDeviceId", uniqueDeviceId);
				// The push flag is set only when the device has an xid; a null xid leaves any
				// earlier stored value as it was.
				if(params[0].xid != null)
					AppPreferences.setBoolean(_activity, "PushNotificationRegisteration", true);
				
				// Make sure UniqueDeviceId is never null
				if(params[0].uniqueDeviceId == null || params[0].uniqueDeviceId.trim().equals(EMPTY))
					params[0].uniqueDeviceId = AppUtils.deviceId;	
				// This write replaces the parsed id stored above with the device's own id, or with
				// AppUtils.deviceId when that is blank.
				AppPreferences.setString(_activity, "UniqueDeviceId", params[0].uniqueDeviceId);
			}
			// Whatever ended up in preferences, the returned device carries the parsed server id.
			// If the request or the parsing throws, this line is skipped and the device comes back
			// with its previous id.
			params[0].uniqueDeviceId = uniqueDeviceId;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return params[0];
	}

	@Override
	protected void onPostExecute(TRF_DEVICE result) {

		try {
			Logger.error("tag","on postexcecute");
			ResponseHolder holder = new ResponseHolder();
			// The callback gets a new, empty ResponseHolder, not the one the request filled, so it
			// learns only that the call has ended.
			_callback.onResponse2(holder, ApiEndpoint.REGISTER_DEVICE);
			// A null result would throw here, but the catch keeps onPostExecute from failing.
			System.out.println("GCM Register Device Async Result is : "+result.xid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}

}
