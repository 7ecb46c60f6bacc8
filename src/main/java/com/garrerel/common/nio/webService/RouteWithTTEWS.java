/*
 * Builds the request URL once from a RouteWSObject when constructed. It then performs a GET
 * through the base class without a context or ResponseHolder, so a failure yields only a null
 * stream and no error screen.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.RouteUrlCreator;
import com.garrerel.core.RouteWSObject;

import java.io.InputStream;

public class RouteWithTTEWS extends TRFWebServiceBase {
	RouteUrlCreator urlCreator;
	
	public RouteWithTTEWS(RouteWSObject routeWSObj){
		super();
		urlCreator = new RouteUrlCreator(routeWSObj);
	}
	

	
	public InputStream invokeWebService(){
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
}
