/*
 * Extends its parent type with an info message string and one TRF_LEADERBOARD object, each exposed
 * through a getter and setter. Both stay null until set.
 */
package com.garrerel.core;

/**
 * @Comments "GetLeaderBoardParserObj.java" is parser model class for getleaderboard API
 *
 */
public class GetLeaderBoardParserObj extends MsgeFromGarrerelParserObjLayer {
	
	private String infoMsg;

	private TRF_LEADERBOARD obj;

	public TRF_LEADERBOARD getObj() {
		return obj;
	}

	public void setObj(TRF_LEADERBOARD obj) {
		this.obj = obj;
	}
	
	public String getInfoMsg() {
		return infoMsg;
	}

	public void setInfoMsg(String infoMsg) {
		this.infoMsg = infoMsg;
	}
	
	
}
