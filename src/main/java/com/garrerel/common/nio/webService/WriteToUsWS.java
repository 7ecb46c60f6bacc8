package com.garrerel.common.nio.webService;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.nio.urlCreator.WriteToUsUrlCreator;

import java.io.InputStream;

/**
 * Sends a user's message and email, encoded in the request URL, as a GET. The activity is passed
 * so the base class can show its error screen on failure.
 */
public class WriteToUsWS extends TRFWebServiceBase {

	WriteToUsUrlCreator urlCreator;

	public WriteToUsWS(String userId, String emailId, String messageStr) {
		super();
		urlCreator = new WriteToUsUrlCreator(userId, emailId, messageStr);
	}

	public InputStream invokeWebService(BaseActivity baseActivity) {
		return super.invokeWebserviceCall(baseActivity, urlCreator.getURL());
	}
}
