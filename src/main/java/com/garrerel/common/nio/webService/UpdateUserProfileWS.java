package com.garrerel.common.nio.webService;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.UpdateUserProfileUrlCreator;

import java.io.InputStream;

/**
 * Builds a profile-update URL from the id and query hash. It logs the URL, then performs a GET
 * without context or holder, so a failure gives only a null stream.
 */
public class UpdateUserProfileWS extends TRFWebServiceBase {

	UpdateUserProfileUrlCreator urlCreator;

	public UpdateUserProfileWS(String trfID, String queryHash) {
		super();
		urlCreator = new UpdateUserProfileUrlCreator(trfID, queryHash);
	}

	public InputStream invokeWebService() {
		Logger.error("TAG", urlCreator.getURL());
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
}
