/*
 * Fetches the tags of one user. The user id fixes the URL at construction, and each invoke
 * requests it without a context.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GetUserTagsUrlCreator;

import java.io.InputStream;

public class GetUserTagsWS extends TRFWebServiceBase {
	
	GetUserTagsUrlCreator urlCreator;

	public GetUserTagsWS(String userId) {
		urlCreator =new GetUserTagsUrlCreator(userId);
	}

	public InputStream invokeWebService() 
	{
		return invokeWebserviceCall(urlCreator.getURL());
	}


}
