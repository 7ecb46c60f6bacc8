package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.LoginUserUrlCreator;

import java.io.InputStream;

public class LoginUserWS  extends TRFWebServiceBase {

	LoginUserUrlCreator urlCreator;

	public LoginUserWS(String userName,String password) {
		Logger.debug("username", userName);
		urlCreator =new LoginUserUrlCreator(userName, password);
	}

	/**
	 * The URL holding both credentials is built once at construction and sent with the given
	 * context.
	 */
	public InputStream invokeWebService(Context parent) 
	{
		return invokeWebserviceCall(parent, urlCreator.getURL());
	}



}
