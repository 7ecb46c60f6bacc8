/*
 * Fetches map data as JSON for a position and zoom. The zoom is forced into the range 12 to 15
 * before the URL is built.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.MapDataAsJsonURLCreator;

import java.io.InputStream;

public class MapDataAsJsonWS  extends TRFWebServiceBase {


	MapDataAsJsonURLCreator mapDataAsJSONURLCreator;

    public MapDataAsJsonWS(String latitude, final String longitude, int zoom) {
		// For example, zoom 17 becomes 15, 10 becomes 12, and 13 stays 13.
		if( zoom>15 )
			zoom = 15;
		else if( zoom <12)
			zoom = 12;

		mapDataAsJSONURLCreator = new MapDataAsJsonURLCreator(latitude, longitude, zoom);
	}
	
	public InputStream invokeWebService() {

		return invokeWebserviceCall( mapDataAsJSONURLCreator.getURL() );
	}

	
}
