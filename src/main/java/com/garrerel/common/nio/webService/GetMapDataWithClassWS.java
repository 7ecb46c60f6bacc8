/*
 * Fetches map data for a position, zoom level and class id; the URL is built once here and reused
 * by every call.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetMapDataWithClassUrlCreator;
import com.garrerel.core.ResponseHolder;

import java.io.InputStream;

public class GetMapDataWithClassWS  extends TRFWebServiceBase {


	GetMapDataWithClassUrlCreator getMapDataWithClassUrlCreator;
	
	public GetMapDataWithClassWS(String Latitude, String Longitude,int zoomLevel, String classId  ) {
	
		// The third argument is always the literal "0"; only the caller's four values vary.
		getMapDataWithClassUrlCreator = new GetMapDataWithClassUrlCreator( Latitude,  Longitude, "0"  ,zoomLevel,classId );
	}
	
	public InputStream invokeWebService( ResponseHolder response ) {
		return invokeWebserviceCall(null, getMapDataWithClassUrlCreator.getURL(), response );
	}
	
	
	
	


}
