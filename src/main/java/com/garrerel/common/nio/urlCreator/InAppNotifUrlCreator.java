/*
 * Keeps timeline ids, a user id and a record count and writes them as query values of the
 * notifications/inapp URL.
 */
package com.garrerel.common.nio.urlCreator;

/**
 * GET notifications/inapp: up to noOfRecords notifications on the user's updates.
 */
public class InAppNotifUrlCreator extends TRFUrlCreatorBase {

	private String timelineIds;
	private String userId;
	private String noOfRecords;

	public InAppNotifUrlCreator(String timelineIds, String userId, String noOfRecords) {
		this.timelineIds = timelineIds;
		this.userId = userId;
		this.noOfRecords = noOfRecords;
	}

	public String getURL() {
		// userId is written before timelineIds here, although the constructor takes timelineIds
		// first. Match the constructor's positions when calling it.
		return serverUrl("notifications/inapp", "userId", userId, "timelineIds", timelineIds, "noOfRecords", noOfRecords);
	}
}
