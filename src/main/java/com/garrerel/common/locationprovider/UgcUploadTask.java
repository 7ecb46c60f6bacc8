/*
 * Runnable that GarrerelLocationProvider starts on a new thread for each fix, sending one location
 * and the saved device id to the GetUGCAlertsWS web service. Coordinates and timestamp are sent as
 * strings, with the timestamp shifted by 19800, and a missing device id is sent as the text
 * "null".
 */
package com.garrerel.common.locationprovider;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.webService.GetUGCAlertsWS;
import com.garrerel.core.TraffLocation;

class UgcUploadTask implements Runnable {
	final GarrerelLocationProvider outerProvider;
	final TraffLocation location;

	UgcUploadTask(GarrerelLocationProvider garrerelLocationProvider,
			TraffLocation trfLocation) {
		outerProvider = garrerelLocationProvider;
		location = trfLocation;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(10);
		Logger.error("UGC", "ugc sending");
		String deviceToken = AppPreferences.getString(
				outerProvider.getApplicationContext(),
				"UniqueDeviceId", null);
		GetUGCAlertsWS ugcObj = new GetUGCAlertsWS(
				String.valueOf(location.latlng.lat),
				String.valueOf(location.latlng.lng),
				String.valueOf(location.timestamp + 19800),
				String.valueOf(deviceToken));
		ugcObj.invokeWebService();
	}
}
