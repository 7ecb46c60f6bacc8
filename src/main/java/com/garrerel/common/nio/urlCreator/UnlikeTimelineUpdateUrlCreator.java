package com.garrerel.common.nio.urlCreator;

/**
 * GET timeline/unlike: removes the user's like from an update. The URL alone carries the request, so it can be queued and replayed.
 */
public class UnlikeTimelineUpdateUrlCreator extends TRFUrlCreatorBase {

	private String updateId;
	private String userName;
	private String userId;

	public UnlikeTimelineUpdateUrlCreator(String updateId, String userName, String userId) {
		this.updateId = updateId;
		this.userName = userName;
		this.userId = userId;
	}

	public String getURL() {
		return serverUrl("timeline/unlike", "updateId", updateId, "userName", userName, "userId", userId);
	}
}
