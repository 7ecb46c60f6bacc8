package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.RouteSearchRequest;

/**
 * POST route/search (sent by Volley): the URL of a route search. The caller sends the request's
 * JSON form as the body; the region and user id go in the URL.
 */
public class RouteSearchUrlCreator extends TRFUrlCreatorBase {

	private String region;
	private String userId;

	public RouteSearchUrlCreator(RouteSearchRequest request, String region, String userId) {
		this.region = region;
		this.userId = userId;
	}

	public String getURL() {
		return serverUrl("route/search", "region", region, "userId", userId);
	}
}
