package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.RegisterUserWSInvokerObj;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST user/signup with the new user's login name, mobile number, password and email in
 * the body.
 */
public class SignupUserUrlCreator extends TRFUrlCreatorBase {

	private RegisterUserWSInvokerObj user;

	public SignupUserUrlCreator(RegisterUserWSInvokerObj user) {
		this.user = user;
	}

	public String getURL() {
		return serverUrl("user/signup");
	}

	public List<NameValuePair> getParams() {
		return formParams("loginName", user.getLoginName(), "mobileNos", user.getMobileNos(),
				"password", user.getPassword(), "email", user.getEmail());
	}
}
