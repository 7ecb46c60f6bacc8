/*
 * Posts a named query to the server through the base class's header-and-body POST path. The URL,
 * headers and body all come from the creator. The response text, or an empty string on failure, is
 * returned, and the caller's ResponseHolder records the connection state.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.SaveFavRouteUrlCreator;
import com.garrerel.core.ResponseHolder;

public class SaveFavRouteWS extends TRFWebServiceBase {
	SaveFavRouteUrlCreator urlCreator;
	
	public SaveFavRouteWS(String queryName){
		super();
		urlCreator = new SaveFavRouteUrlCreator(queryName);
	}
	

	
	/**
	 * The context is null on this path, so a ConnectException only updates the holder and never
	 * opens the error screen.
	 */
	public String invokeWebService(ResponseHolder responseHolder){
		return super.postDataWithHeader(urlCreator.getURL(),urlCreator.getHeader(), urlCreator.getBody(), responseHolder);
	}
}
