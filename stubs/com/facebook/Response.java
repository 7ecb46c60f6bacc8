// Stand-in for the Facebook SDK 3.x Response (com.facebook.Response), which no registry serves: the outcome
// of a Request, with an error when it failed.
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
