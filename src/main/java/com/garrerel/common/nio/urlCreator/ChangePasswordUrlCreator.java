package com.garrerel.common.nio.urlCreator;

/**
 * GET user/changepassword.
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
		return serverUrl("user/changepassword", "oldPassword", oldPassword, "newPassword", newPassword, "loginName", loginName);
	}
}
