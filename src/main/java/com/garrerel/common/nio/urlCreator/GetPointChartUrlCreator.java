package com.garrerel.common.nio.urlCreator;

/**
 * GET points/chart: the points awarded per activity.
 */
public class GetPointChartUrlCreator extends TRFUrlCreatorBase {

	public String getURL() {
		return serverUrl("points/chart");
	}
}
