package com.garrerel.common.nio.urlCreator;

/**
 * GET timeline/roadarea: the news feed entries of a road area in a region.
 */
public class AlertsByRoadAreaUrlCreator extends TRFUrlCreatorBase {

	private String roadAreaId;
	private String region;

	public AlertsByRoadAreaUrlCreator(String roadAreaId, String region) {
		this.roadAreaId = roadAreaId;
		this.region = region;
	}

	public String getURL() {
		return serverUrl("timeline/roadarea", "roadAreaId", roadAreaId, "region", region);
	}
}
