package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.LoginUserUrlCreator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class LoginUserWS  extends TRFWebServiceBase {

	LoginUserUrlCreator urlCreator;

	public LoginUserWS(String userName,String password) {
		Logger.debug("username", userName);
		urlCreator =new LoginUserUrlCreator(userName, password);
	}

	/**
	 * Both credentials are built once at construction and posted in the form body with the given
	 * context; the answer comes back as a stream.
	 */
	public InputStream invokeWebService(Context parent) 
	{
		return new ByteArrayInputStream(postData(parent, urlCreator.getURL(), urlCreator.getParams()).getBytes(Charset.forName("UTF-8")));
	}



}
