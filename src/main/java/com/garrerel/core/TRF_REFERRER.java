package com.garrerel.core;

/**
 * Refer-and-earn details: what the user enters (mobile number, operator, plan) and what the server
 * answers (count of successful referrals, invite link, whether the details were saved).
 */
public class TRF_REFERRER {

	private String mobileNumber;
	private String mobileOperator;
	private String mobilePlan;
	private String referralSuccessCount;
	private String inviteUrl;
	private boolean isSaved;

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMobileOperator() {
		return mobileOperator;
	}

	public void setMobileOperator(String mobileOperator) {
		this.mobileOperator = mobileOperator;
	}

	public String getMobilePlan() {
		return mobilePlan;
	}

	public void setMobilePlan(String mobilePlan) {
		this.mobilePlan = mobilePlan;
	}

	public String getReferralSuccessCount() {
		return referralSuccessCount;
	}

	public void setReferralSuccessCount(String referralSuccessCount) {
		this.referralSuccessCount = referralSuccessCount;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public boolean getIsSaved() {
		return isSaved;
	}

	public void setIsSaved(boolean isSaved) {
		this.isSaved = isSaved;
	}
}
