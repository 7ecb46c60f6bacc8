package com.garrerel.common.nio.urlCreator;

/**
 * GET user/updateprofile; the query hash is the "key|value;key|value" profile text.
 */
public class UpdateUserProfileUrlCreator extends TRFUrlCreatorBase {

	private String loginName;
	private String queryHash;

	public UpdateUserProfileUrlCreator(String loginName, String queryHash) {
		this.loginName = loginName;
		this.queryHash = queryHash;
	}

	public String getURL() {
		return serverUrl("user/updateprofile", "loginName", loginName, "queryHash", queryHash);
	}
}
