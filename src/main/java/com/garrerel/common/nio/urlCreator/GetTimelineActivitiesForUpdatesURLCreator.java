/*
 * Keeps comma-free text of update ids and an activity type and puts both into the
 * timeline/activities query.
 */
package com.garrerel.common.nio.urlCreator;

/**
 * GET timeline/activities: the activities (type "2" = likes) on the given updates.
 */
public class GetTimelineActivitiesForUpdatesURLCreator extends TRFUrlCreatorBase {

	private String updateIds;
	private String activityType;

	public GetTimelineActivitiesForUpdatesURLCreator(String updateIds, String activityType) {
		this.updateIds = updateIds;
		this.activityType = activityType;
	}

	public String getURL() {
		// updateIds is sent as one value, exactly as given.
		return serverUrl("timeline/activities", "updateIds", updateIds, "activityType", activityType);
	}
}
