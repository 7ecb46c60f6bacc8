// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks: why the bridge could not hand over a profile.
package com.garrerel.social;

public class SocialAuthError extends Exception {

	private static final long serialVersionUID = 1L;

	public SocialAuthError(String message) {
		super(message);
	}
}
