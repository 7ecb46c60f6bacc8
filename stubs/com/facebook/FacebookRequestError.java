// Stand-in for the Facebook SDK 3.x FacebookRequestError (com.facebook.FacebookRequestError), which no
// registry serves.
package com.facebook;

public final class FacebookRequestError {

	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
