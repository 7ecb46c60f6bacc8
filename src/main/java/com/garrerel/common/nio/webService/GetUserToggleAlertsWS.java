/*
 * Fetches a user's toggle status for one alert type. Both strings go into the URL creator once,
 * and each invoke requests that URL.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetUserToggleAlertsStatusUrlCreator;

import java.io.InputStream;

public class GetUserToggleAlertsWS extends TRFWebServiceBase {

	GetUserToggleAlertsStatusUrlCreator urlCreator;

	public GetUserToggleAlertsWS(String UserId, String AlertType) {
		urlCreator = new GetUserToggleAlertsStatusUrlCreator(UserId, AlertType);
	}

	public InputStream invokeWebService() {
		return invokeWebserviceCall(urlCreator.getURL());
	}

}
