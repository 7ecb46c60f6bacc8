package com.garrerel.common.nio.urlCreator;

import com.garrerel.app.GarrerelApplication;
import com.garrerel.core.TRF_REFERRER;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST referral/save: the mobile number, operator and plan the user's referral reward goes to; answers with the referral count and invite link. The user and device ids come from the application.
 */
public class SaveReferrerDetailsUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("referral/save");
	}

	public List<NameValuePair> setParams(TRF_REFERRER referrer) {
		GarrerelApplication application = new GarrerelApplication().getInstance();
		return formParams("mobile_number", referrer.getMobileNumber(),
				"mobile_operator", referrer.getMobileOperator(),
				"mobile_plan", referrer.getMobilePlan(),
				"user_id", application.getAppUserId(), "device_id", application.getAppDeviceId());
	}
}
