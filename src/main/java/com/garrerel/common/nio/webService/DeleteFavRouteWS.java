/*
 * Deletes a saved favourite route: the JSON text given to the constructor becomes the body, and
 * invokeWebService passes the creator's URL, headers and body to postDataWithHeader along with the
 * response holder.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.DeleteFavRouteUrlCreator;
import com.garrerel.core.ResponseHolder;

public class DeleteFavRouteWS extends TRFWebServiceBase {
	DeleteFavRouteUrlCreator urlCreator;

	public DeleteFavRouteWS(String json) {
		super();
		urlCreator = new DeleteFavRouteUrlCreator(json);
	}

	/**
	 * Sends the creator's headers and body. Returns "" on failure.
	 */
	public String invokeWebService(ResponseHolder responseHolder) {
		return super.postDataWithHeader(urlCreator.getURL(), urlCreator.getHeader(),
				urlCreator.getBody(), responseHolder);
	}
}
