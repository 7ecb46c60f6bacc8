/*
 * Builds a GET to feedback/writetous whose query carries the email, mobile number and message,
 * each URL-encoded as UTF-8, with any null value sent empty.
 */
package com.garrerel.common.nio.urlCreator;

/**
 * GET feedback/writetous with the sender's email, mobile number and message.
 */
public class WriteToUsUrlCreator extends TRFUrlCreatorBase {

	private String emailId;
	private String mobileNo;
	private String message;

	public WriteToUsUrlCreator(String emailId, String mobileNo, String message) {
		this.emailId = emailId;
		this.mobileNo = mobileNo;
		this.message = message;
	}

	public String getURL() {
		return serverUrl("feedback/writetous", "emailId", emailId, "mobileNo", mobileNo, "message", message);
	}
}
