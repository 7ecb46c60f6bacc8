package com.garrerel.common.nio.urlCreator;

/**
 * GET timeline/replies: up to noOfRecords replies to an update, after replyId when one is given.
 */
public class GetTimelineRepliesForSpecificUpdatesUrlCreator extends TRFUrlCreatorBase {

	private String updateId;
	private String replyId;
	private String noOfRecords;

	public GetTimelineRepliesForSpecificUpdatesUrlCreator(String updateId, String replyId, String noOfRecords) {
		this.updateId = updateId;
		this.replyId = replyId;
		this.noOfRecords = noOfRecords;
	}

	public String getURL() {
		return serverUrl("timeline/replies", "updateId", updateId, "replyId", replyId, "noOfRecords", noOfRecords);
	}
}
