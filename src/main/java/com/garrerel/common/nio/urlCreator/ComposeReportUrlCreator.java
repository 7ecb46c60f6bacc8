package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST timeline/compose: a new news feed update, or a reply when replyToId is set. The
 * optional pictures go as Base64 texts, comma-separated, their names likewise.
 */
public class ComposeReportUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("timeline/compose");
	}

	public List<NameValuePair> setParams(String userId, String userName, String textUpdate,
			String latLng, String areaName, String emoticon, String mediaBase64,
			String mediaName, String updateType, String replyToId) {
		return formParams("userId", userId, "userName", userName, "textUpdate", textUpdate,
				"latLng", latLng, "areaName", areaName, "emoticon", emoticon,
				"mediaBase64", mediaBase64, "mediaName", mediaName, "updateType", updateType,
				"replyToId", replyToId);
	}
}
