/*
 * Requests the AlertsByBound URL for two bounds and a timestamp; the constructor fixes these
 * values, and each invoke sends the same URL.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.AlertsByBoundUrlCreator;

import java.io.InputStream;

public class AlertsByBoundWS extends TRFWebServiceBase {

	AlertsByBoundUrlCreator urlCreator;

	public AlertsByBoundWS(String bound1, String bound2, String timestamp) {
		super();
		urlCreator = new AlertsByBoundUrlCreator(bound1, bound2, timestamp);
	}

	/**
	 * Returns the base call's stream unchanged; unlike the other services, this call passes no
	 * context.
	 */
	public InputStream invokeWebservice() {
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
}
