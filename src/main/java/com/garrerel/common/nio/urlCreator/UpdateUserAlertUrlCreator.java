/*
 * Builds a form POST to alert/update: getURL has no query, and setParams turns the seven alert
 * settings into form pairs in call order, sending any null argument as an empty value.
 */
package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST alert/update: the user's alert settings.
 */
public class UpdateUserAlertUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("alert/update");
	}

	public List<NameValuePair> setParams(String userId, String trfId, String searchCriteria,
			String version, String deviceType, String deviceSubType, String inputLatLong) {
		return formParams("userId", userId, "trfId", trfId, "searchCriteria", searchCriteria,
				"version", version, "deviceType", deviceType, "deviceSubType", deviceSubType,
				"inputLatLong", inputLatLong);
	}
}
