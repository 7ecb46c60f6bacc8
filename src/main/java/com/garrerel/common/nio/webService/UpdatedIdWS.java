package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.UpdateIdUrlCreator;

import java.io.InputStream;

/**
 * Builds a URL from a query hash and logs it. It performs a GET through the overload without
 * context, so a failure returns null and shows no error screen.
 */
public class UpdatedIdWS extends TRFWebServiceBase {

	UpdateIdUrlCreator updatedIdUrl;

	public UpdatedIdWS(String queryHash) {
		super();
		updatedIdUrl = new UpdateIdUrlCreator(queryHash);
	}

	public InputStream invokeWebService(Context context) {
		Logger.error("Timeline url", updatedIdUrl.getURL());
		return super.invokeWebserviceCall(updatedIdUrl.getURL());
	}
}
