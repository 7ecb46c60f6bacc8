/*
 * Sends one request for a road area and region: the constructor fixes the URL creator, and
 * invokeWebService logs the URL, then sends it.
 */
package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.AlertsByRoadAreaUrlCreator;

import java.io.InputStream;

public class AlertsByRoadAreaWS extends TRFWebServiceBase {

	AlertsByRoadAreaUrlCreator urlCreator;

	public AlertsByRoadAreaWS(String roadAreaId, String region) {
		super();
		urlCreator = new AlertsByRoadAreaUrlCreator(roadAreaId, region);
	}

	public InputStream invokeWebService(Context context) {
		// Logged under the tag "url"; the next line builds the same URL again from the values
		// fixed in the constructor.
		Logger.error("url", urlCreator.getURL());
		return super.invokeWebserviceCall(context, urlCreator.getURL());
	}
}
