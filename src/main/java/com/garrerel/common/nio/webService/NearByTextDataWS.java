/*
 * Fetches nearby text data for a search text, position, speed, page, ignore value and zoom. All
 * are strings fixed into the URL at construction.
 */
package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.NearByTextDataUrl;

import java.io.InputStream;

public class NearByTextDataWS  extends TRFWebServiceBase {

	NearByTextDataUrl nearByTextDataUrl ;
	
	public NearByTextDataWS(String text, String latitude, String longitude,
			String speed, String page, String ignore, String zoom) {
		nearByTextDataUrl = new NearByTextDataUrl(text, latitude, longitude, speed, page, ignore, zoom);
	}
   
	public InputStream invokeWebService( Context parent) {
		
		// The URL is printed to standard output, then requested through the single-argument base
		// call.
		System.out.println("Timeline URL is : " + nearByTextDataUrl.getURL());
		return invokeWebserviceCall(nearByTextDataUrl.getURL());
		
	}
}
