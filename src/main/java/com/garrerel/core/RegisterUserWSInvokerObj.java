package com.garrerel.core;

/**
 * Sign-up request: login name, mobile number, password, e-mail and the "lat,lng" of the user.
 * Values are kept as given; the e-mail stays null when the user left it empty.
 */
public class RegisterUserWSInvokerObj {

	private String loginName;
	private String mobileNos;
	private String password;
	private String email;
	private String latLng;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getMobileNos() {
		return mobileNos;
	}

	public void setMobileNos(String mobileNos) {
		this.mobileNos = mobileNos;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLatLng(String latLng) {
		this.latLng = latLng;
	}
}
