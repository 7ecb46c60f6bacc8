/*
 * Sends an app version and a device id: the constructor fixes the URL creator, and
 * invokeWebService passes its URL to the base call.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.CheckForAppUpdateUrlCreator;

import java.io.InputStream;

public class CheckForAppUpdateWS extends TRFWebServiceBase {

	CheckForAppUpdateUrlCreator urlCreator;

	public CheckForAppUpdateWS(String version, String deviceId) {
		super();
		urlCreator = new CheckForAppUpdateUrlCreator(version, deviceId);
	}

	public InputStream invokeWebService() {
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
}
