package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.SocialUserUrlCreator;
import com.garrerel.core.SocialLoginWSObj;

import java.io.InputStream;

/**
 * Performs a social login as a GET on a URL built from the login object. The caller's context lets
 * a connection failure bring up the error screen.
 */
public class SocialUserLoginWS extends TRFWebServiceBase {
	
	SocialUserUrlCreator urlCreator;
	
	public SocialUserLoginWS(SocialLoginWSObj socialLoginWSObj){
		super();
		urlCreator = new SocialUserUrlCreator(socialLoginWSObj);
	}

	
	public InputStream invokeWebService(Context context){
		return super.invokeWebserviceCall(context, urlCreator.getURL());
	}
}
