package com.garrerel.common.nio.urlCreator;

/**
 * GET tags/user: the saved tags of a user.
 */
public class GetUserTagsUrlCreator extends TRFUrlCreatorBase {

	private String userId;

	public GetUserTagsUrlCreator(String userId) {
		this.userId = userId;
	}

	public String getURL() {
		return serverUrl("tags/user", "userId", userId);
	}
}
