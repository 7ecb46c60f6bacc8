/*
 * Fetches alerts around a point for a user. The user id, latitude, longitude and radius strings go
 * into a SendUGCUrlCreator, whose URL is logged and then requested.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.SendUGCUrlCreator;

import java.io.InputStream;

public class GetUGCAlertsWS extends TRFWebServiceBase {

	SendUGCUrlCreator urlCreator;

	public GetUGCAlertsWS(String userId, String lat, String lng, String radius) {
		urlCreator = new SendUGCUrlCreator(userId, lat, lng, radius);
	}

	public InputStream invokeWebService() {
		Logger.error("WS_UGC", urlCreator.getURL());
		return invokeWebserviceCall(urlCreator.getURL());
	}
}
