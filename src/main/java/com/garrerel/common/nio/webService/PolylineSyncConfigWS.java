/*
 * Requests the polyline configuration given the saved polyline timestamp, version and region. The
 * URL is built once from these and requested with the caller's context.
 */
package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.PolylineSysConfigUrlCreator;

import java.io.InputStream;

public class PolylineSyncConfigWS extends TRFWebServiceBase {

	PolylineSysConfigUrlCreator urlCreator;

	public PolylineSyncConfigWS(final String savedPolylineTimeStamp, final String savedPolylineVersion, final String savedPolylineRegion) {

		urlCreator = new PolylineSysConfigUrlCreator(savedPolylineTimeStamp, savedPolylineVersion, savedPolylineRegion);
	}

	public InputStream invokeWebService(Context parent) {

		return invokeWebserviceCall(parent, urlCreator.getURL());
	}
}
