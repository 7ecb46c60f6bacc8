package com.garrerel.core;

import java.util.ArrayList;

/**
 * Base of the parser results: the ToastMessage entries of a response and the error text taken
 * from its value on failure. Both stay null until a parser sets them.
 */
public class MsgeFromGarrerelParserObjLayer implements ToastMessageParserObj {

	private ArrayList<MsgeFromGarrerelParserObj> messageObj;
	private String errorMessage;

	@Override
	public void setMessageObj(ArrayList<MsgeFromGarrerelParserObj> messageObj) {
		this.messageObj = messageObj;
	}

	@Override
	public ArrayList<MsgeFromGarrerelParserObj> getMessageObj() {
		return messageObj;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
