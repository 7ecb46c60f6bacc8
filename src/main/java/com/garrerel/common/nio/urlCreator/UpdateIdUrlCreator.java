package com.garrerel.common.nio.urlCreator;

/**
 * GET timeline/update: one news feed entry by its update id.
 */
public class UpdateIdUrlCreator extends TRFUrlCreatorBase {

	private String updateId;

	public UpdateIdUrlCreator(String updateId) {
		this.updateId = updateId;
	}

	public String getURL() {
		return serverUrl("timeline/update", "updateId", updateId);
	}
}
