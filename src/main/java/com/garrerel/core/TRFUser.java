/*
 * Mutable bean for a user's account and driving data: id, name, login type, points, contact
 * details, profile picture, a POI location and road totals. Setters store values as given and
 * getters return them; no field is checked or derived from another. toString lists most fields for
 * logging, but leaves out loginType and totalKmsDrivenStr.
 */
package com.garrerel.core;

public class TRFUser {

	public TRF_POI getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(TRF_POI userLocation) {
		this.userLocation = userLocation;
	}

	TRF_POI userLocation;
	private String userId;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	
	public String getPoints() {
		return Points;
	}

	public void setPoints(String points) {
		Points = points;
	}

	/**
	 * Points is stored as a string and is reached only through getPoints and setPoints.
	 */
	private String Points;
	private String userName;
	private String loginType;
	/**
	 * Backs getInfoMsg and setInfoMsg; no other accessor reads it.
	 */
	private String error;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getLoginType() {
		return loginType;
	}
	
	public void setLoginType(String loginType){
		this.loginType = loginType;
	}

	private long totalTimeOnRoad;
	private long totalKmsDriven;
	/**
	 * Kept separate from totalKmsDriven; neither value is computed from the other.
	 */
	private String totalKmsDrivenStr;

	public long getTotalTimeOnRoad() {
		return totalTimeOnRoad;
	}

	public void setTotalTimeOnRoad(long totalTimeOnRoad) {
		this.totalTimeOnRoad = totalTimeOnRoad;
	}
	
	public long getTotalKmsDriven() {
		return totalKmsDriven;
	}

	public void setTotalKmsDriven(long totalKmsDriven) {
		this.totalKmsDriven = totalKmsDriven;
	}

	public void setInfoMsg(String error) {
		this.error = error;
	}
	
	public String getInfoMsg(){
		return this.error;
	}

	
	private String profilePicURL;
	
	public String getProfilePicURL() {
		return profilePicURL;
	}

	public void setProfilePicURL(String profilePicURL) {
		this.profilePicURL = profilePicURL;
	}
	
	
	/**
	 * Starts as "0" rather than null, so getMobileNo returns "0" until it is set.
	 */
	private String mobileNo = "0";
	
	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}
	
	private String emailID;
	
	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	@Override
	public String toString() {
		return "TRFUser [userLocation=" + userLocation + ", userId=" + userId
				+ ", Points=" + Points + ", userName=" + userName + ", error="
				+ error + ", profilePicURL=" + profilePicURL + ", mobileNo="
				+ mobileNo + ", emailID=" + emailID + ", totalTimeOnRoad="
				+ totalTimeOnRoad + ", totalKmsDriven=" + totalKmsDriven + "]";
	}

	public String getTotalKmsDrivenStr() {
		return totalKmsDrivenStr;
	}

	public void setTotalKmsDrivenStr(String totalKmsDrivenStr) {
		this.totalKmsDrivenStr = totalKmsDrivenStr;
	}
	
	
}
