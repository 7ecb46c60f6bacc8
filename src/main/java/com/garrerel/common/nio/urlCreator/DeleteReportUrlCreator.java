package com.garrerel.common.nio.urlCreator;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST timeline/delete: deletes one of the user's news feed updates.
 */
public class DeleteReportUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("timeline/delete");
	}

	public List<NameValuePair> setParams(String updateId) {
		return formParams("updateId", updateId);
	}
}
