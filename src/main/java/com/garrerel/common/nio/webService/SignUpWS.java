package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.SignupUserUrlCreator;
import com.garrerel.core.RegisterUserWSInvokerObj;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Registers a user by posting the creator's form parameters. The text response is wrapped in a
 * UTF-8 byte stream, so callers read it the same way as the GET-based services.
 */
public class SignUpWS extends TRFWebServiceBase {
	SignupUserUrlCreator urlCreator;

	public SignUpWS(RegisterUserWSInvokerObj regUserWSObj) {
		super();
		urlCreator = new SignupUserUrlCreator(regUserWSObj);
	}

	public InputStream invokeWebService(Context context) {
		Logger.error("web", urlCreator.getURL());
		// postData returns an empty string on failure, so the caller then gets an empty stream
		// rather than null.
		return new ByteArrayInputStream(super.postData(context, urlCreator.getURL(), urlCreator.getParams()).getBytes(Charset.forName("UTF-8")));
	}
}
