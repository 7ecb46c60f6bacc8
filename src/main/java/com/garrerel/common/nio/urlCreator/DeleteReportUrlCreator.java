package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST timeline/delete: deletes one of the user's news feed updates; the server checks that
 * the user wrote it.
 */
public class DeleteReportUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("timeline/delete");
	}

	public List<NameValuePair> setParams(String updateId, String userId) {
		return formParams("updateId", updateId, "userId", userId);
	}
}
