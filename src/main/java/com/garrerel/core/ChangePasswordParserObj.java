/*
 * Adds three public string fields to its parent type: a login name, the old password and the new
 * password.
 */
package com.garrerel.core;

public class ChangePasswordParserObj extends MsgeFromGarrerelParserObjLayer{

	public String loginName;
	public String oldPassword;
	public String newPassword;
}
