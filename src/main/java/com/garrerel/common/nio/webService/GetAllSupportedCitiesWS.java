/*
 * Requests the supported-cities URL; the creator takes no arguments, so every instance builds the
 * same URL, which invokeWebService passes with the drawer activity to the base call.
 */
package com.garrerel.common.nio.webService;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.nio.urlCreator.GetAllSupportedCitiesUrlCreator;

import java.io.InputStream;

public class GetAllSupportedCitiesWS extends TRFWebServiceBase {

	GetAllSupportedCitiesUrlCreator urlCreator;

	public GetAllSupportedCitiesWS() {
		super();
		urlCreator = new GetAllSupportedCitiesUrlCreator();
	}

	public InputStream invokeWebService(TRFDrawerMainActivity activity) {
		return super.invokeWebserviceCall(activity, urlCreator.getURL());
	}
}
