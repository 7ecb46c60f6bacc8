package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.ToggleAlertsUrlCreator;

import java.io.InputStream;

/**
 * Encodes the alerts on/off flag in a URL and performs a GET through the overload without context
 * or holder. A failure only yields a null stream.
 */
public class ToggleAlertsWS extends TRFWebServiceBase {
	ToggleAlertsUrlCreator urlCreator;

	public ToggleAlertsWS(boolean status) {
		super();
		urlCreator = new ToggleAlertsUrlCreator(status);
	}

	public InputStream invokeWebService(Context context) {
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
}
