package com.garrerel.common.nio.urlCreator;

/**
 * GET user/forgotpassword for the login name (a mobile number).
 */
public class ForgotPswdUrlCreator extends TRFUrlCreatorBase {

	private String loginName;

	public ForgotPswdUrlCreator(String loginName) {
		this.loginName = loginName;
	}

	public String getURL() {
		return serverUrl("user/forgotpassword", "loginName", loginName);
	}
}
