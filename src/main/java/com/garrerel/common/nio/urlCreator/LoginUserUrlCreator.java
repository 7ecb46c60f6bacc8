package com.garrerel.common.nio.urlCreator;

/**
 * GET user/login with the typed login name and password.
 */
public class LoginUserUrlCreator extends TRFUrlCreatorBase {

	private String loginName;
	private String password;

	public LoginUserUrlCreator(String loginName, String password) {
		this.loginName = loginName;
		this.password = password;
	}

	public String getURL() {
		return serverUrl("user/login", "loginName", loginName, "password", password);
	}
}
