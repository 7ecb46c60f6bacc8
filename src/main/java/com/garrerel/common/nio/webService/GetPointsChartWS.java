/*
 * Fetches points chart data from a URL that takes no arguments. The URL is built once in the
 * constructor and sent with the base class's single-argument call.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetPointChartUrlCreator;

import java.io.InputStream;

public class GetPointsChartWS  extends TRFWebServiceBase{

	
	GetPointChartUrlCreator urlCreator;

	public GetPointsChartWS() {
		super();
		urlCreator = new GetPointChartUrlCreator();
	}
	

	public InputStream invokeWebService()
	{
		return invokeWebserviceCall( urlCreator.getURL() );
	}
	
	
	
	
}
