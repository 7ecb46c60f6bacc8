/*
 * Posts a password change: the creator holds the old password, the new password and the login
 * name, and the String reply from the base postData is returned as a stream.
 */
package com.garrerel.common.nio.webService;

import com.evnelia.map.AccountSettingsActivity;
import com.garrerel.common.nio.urlCreator.ChangePasswordUrlCreator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

public class ChangePasswordWS extends TRFWebServiceBase {

	ChangePasswordUrlCreator urlCreator;

	public ChangePasswordWS(String oldPassword, String newPassword, String loginName) {
		super();
		urlCreator = new ChangePasswordUrlCreator(oldPassword, newPassword, loginName);
	}

	public InputStream invokeWebService(AccountSettingsActivity activity) {
		// The reply text is turned into UTF-8 bytes, so readers of the stream must decode it as
		// UTF-8.
		return new ByteArrayInputStream(super.postData(activity, urlCreator.getURL(), urlCreator.getParams()).getBytes(Charset.forName("UTF-8")));
	}
}
