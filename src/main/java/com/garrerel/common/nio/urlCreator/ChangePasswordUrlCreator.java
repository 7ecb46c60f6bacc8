/*
 * Keeps the login name and both passwords from the constructor and hands them to formParams as a
 * form body. The URL carries no query values.
 */
package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST user/changepassword, with the passwords in the body.
 */
public class ChangePasswordUrlCreator extends TRFUrlCreatorBase {

	private String oldPassword;
	private String newPassword;
	private String loginName;

	public ChangePasswordUrlCreator(String oldPassword, String newPassword, String loginName) {
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
		this.loginName = loginName;
	}

	public String getURL() {
		return serverUrl("user/changepassword");
	}

	public List<NameValuePair> getParams() {
		// Arguments alternate between names and values, so the pairs are built in the order
		// listed.
		return formParams("oldPassword", oldPassword, "newPassword", newPassword, "loginName", loginName);
	}
}
