/*
 * Fetches map data for a position, speed and zoom. The URL is built once at construction and sent
 * through the base class on each invoke.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetMapDataWithSpeedUrlCreator;
import com.garrerel.core.ResponseHolder;

import java.io.InputStream;

public class GetMapDataWithSpeedWS extends TRFWebServiceBase {

	GetMapDataWithSpeedUrlCreator getMapDataWithSpeedurlCreator;

	public GetMapDataWithSpeedWS(String latitude, String longitude,
			String speed, int zoom) {
		super();
		getMapDataWithSpeedurlCreator = new GetMapDataWithSpeedUrlCreator(
				latitude, longitude, speed, zoom);
	}

	/**
	 * Without a speed, this delegates with "0" as the speed string.
	 */
	public GetMapDataWithSpeedWS(String latitude, String longitude, int zoom) {
		this(latitude, longitude, "0", zoom);
	}

	public InputStream invokeWebService(ResponseHolder response) {
		return invokeWebserviceCall(null,
				getMapDataWithSpeedurlCreator.getURL(), response);
	}

}
