/*
 * Contract for objects that carry an error message string and a list of MsgeFromGarrerelParserObj
 * messages, each with a getter and a setter.
 */
package com.garrerel.core;

import java.util.ArrayList;

public interface ToastMessageParserObj {

	public void setMessageObj(ArrayList<MsgeFromGarrerelParserObj> messageObj);
	public String getErrorMessage();
	public void setErrorMessage(String errorMessage);
	public ArrayList<MsgeFromGarrerelParserObj> getMessageObj();
}
