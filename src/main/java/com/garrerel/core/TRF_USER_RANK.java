/*
 * Adds an integer user rank to the state inherited from MsgeFromGarrerelParserObjLayer.
 */
package com.garrerel.core;

public class TRF_USER_RANK extends MsgeFromGarrerelParserObjLayer{
	
	
	private int userRank;

	public int getUserRank() {
		return userRank;
	}

	public void setUserRank(int userRank) {
		this.userRank = userRank;
	}

}
