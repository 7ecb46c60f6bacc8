/*
 * Sends the forgot-password request for a login name: the constructor fixes the URL creator, and
 * invokeWebService passes its URL with the activity to the base call.
 */
package com.garrerel.common.nio.webService;

import android.app.Activity;

import com.garrerel.common.nio.urlCreator.ForgotPswdUrlCreator;

import java.io.InputStream;

public class ForgotPswdWS extends TRFWebServiceBase {

	ForgotPswdUrlCreator urlCreator;

	public ForgotPswdWS(String loginName) {
		super();
		urlCreator = new ForgotPswdUrlCreator(loginName);
	}

	public InputStream invokeWebService(Activity activity) {
		return super.invokeWebserviceCall(activity, urlCreator.getURL());
	}
}
