package com.garrerel.common.nio.urlCreator;

import com.garrerel.app.GarrerelApplication;

/**
 * GET timeline/nearby: a page of news feed entries near a point. addParams is sent as given (JSON or "key|value,key|value").
 * The user id comes from the application, so the server can tell the user's own posts.
 */
public class NearByTextDataUrl extends TRFUrlCreatorBase {

	private String lat;
	private String lng;
	private String sinceId;
	private String noOfRecords;
	private String location;
	private String viewType;
	private String addParams;

	public NearByTextDataUrl(String lat, String lng, String sinceId, String noOfRecords, String location, String viewType, String addParams) {
		this.lat = lat;
		this.lng = lng;
		this.sinceId = sinceId;
		this.noOfRecords = noOfRecords;
		this.location = location;
		this.viewType = viewType;
		this.addParams = addParams;
	}

	public String getURL() {
		return serverUrl("timeline/nearby", "lat", lat, "lng", lng, "sinceId", sinceId, "noOfRecords", noOfRecords, "location", location, "viewType", viewType, "addParams", addParams,
				"userId", new GarrerelApplication().getInstance().getAppUserId());
	}
}
