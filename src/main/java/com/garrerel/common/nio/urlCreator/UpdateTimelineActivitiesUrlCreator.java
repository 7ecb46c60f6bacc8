package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST timeline/activity: an activity (e.g. "like") of a user on a news feed update. Callers
 * also store the URL with setParams(..).toString() ("[name=value, ...]") to replay it later.
 */
public class UpdateTimelineActivitiesUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("timeline/activity");
	}

	public List<NameValuePair> setParams(String agencyId, String mobileNo, String version,
			String deviceType, String trfId, String urlPath, String postId, String userName,
			String updateId, String profileImage, String activity, String fromDashboard) {
		return formParams("agencyId", agencyId, "mobileNo", mobileNo, "version", version,
				"deviceType", deviceType, "trfId", trfId, "urlPath", urlPath, "postId", postId,
				"userName", userName, "updateId", updateId, "profileImage", profileImage,
				"activity", activity, "fromDashboard", fromDashboard);
	}
}
