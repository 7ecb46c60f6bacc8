/*
 * Requests a route for a TRF_ROUTE through a URL built once from it. The two invoke overloads
 * differ only in the parent type they pass to the base call.
 */
package com.garrerel.common.nio.webService;

import android.content.Context;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.nio.urlCreator.GoogleRouteApiUrlCreator;
import com.garrerel.core.TRF_ROUTE;

import java.io.IOException;
import java.io.InputStream;

public class GoogleRouteApiWS extends TRFWebServiceBase {

	GoogleRouteApiUrlCreator urlCreator;

	public GoogleRouteApiWS(TRF_ROUTE mRouteData) {
		urlCreator =new GoogleRouteApiUrlCreator(mRouteData);
	}

	/**
	 * This overload is chosen over the Context one when the argument's static type is
	 * BaseActivity.
	 */
	public InputStream invokeWebService(BaseActivity parent) throws IOException
	{
		return invokeWebserviceCall(parent, urlCreator.getURL());
	}
	
	public InputStream invokeWebService(Context parent) throws IOException
	{
		return invokeWebserviceCall(parent, urlCreator.getURL());
	}
	

}
