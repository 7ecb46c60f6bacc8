package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST user/login with the typed login name and password in the body.
 */
public class LoginUserUrlCreator extends TRFUrlCreatorBase {

	private String loginName;
	private String password;

	public LoginUserUrlCreator(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	public String getURL() {
		return serverUrl("user/login");
	}

	public List<NameValuePair> getParams() {
		return formParams("loginName", loginName, "password", password);
	}
}
