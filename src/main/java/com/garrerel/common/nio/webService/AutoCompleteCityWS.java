/*
 * Fetches city suggestions for typed text near a location: the constructor builds the URL creator
 * once, and invokeWebService passes its URL and the activity to the base call and returns the
 * reply stream.
 */
package com.garrerel.common.nio.webService;

import android.app.Activity;

import com.garrerel.common.nio.urlCreator.AutoCompleteCityUrlCreator;

import java.io.InputStream;

public class AutoCompleteCityWS extends TRFWebServiceBase {

	AutoCompleteCityUrlCreator urlCreator;

	public AutoCompleteCityWS(String location, String text) {
		urlCreator = new AutoCompleteCityUrlCreator(location, text);
	}

	public InputStream invokeWebService(Activity parent) {
		return invokeWebserviceCall(parent, urlCreator.getURL());
	}
}
