package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.RegisterUserWSInvokerObj;

/**
 * GET user/signup with the new user's login name, mobile number, password and email.
 */
public class SignupUserUrlCreator extends TRFUrlCreatorBase {

	private RegisterUserWSInvokerObj user;

	public SignupUserUrlCreator(RegisterUserWSInvokerObj user) {
		this.user = user;
	}

	public String getURL() {
		return serverUrl("user/signup", "loginName", user.getLoginName(),
				"mobileNos", user.getMobileNos(), "password", user.getPassword(),
				"email", user.getEmail());
	}
}
