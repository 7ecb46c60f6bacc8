/*
 * Fetches UGC time data from a URL built without arguments, once per instance, and returns the
 * response stream.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetUGCTimeUrlCreator;

import java.io.InputStream;

public class GetUGCTimeWS  extends TRFWebServiceBase {


	GetUGCTimeUrlCreator urlCreator;
	
	public GetUGCTimeWS(  ) {

		urlCreator = new GetUGCTimeUrlCreator();
	}
	
	public InputStream invokeWebService() {

		return invokeWebserviceCall(urlCreator.getURL());
	}

	
}
