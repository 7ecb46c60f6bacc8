package com.garrerel.core;

/**
 * Body of a route search, sent through Gson, so the field names are the JSON keys. A point not
 * known yet is sent as "" in sourceLatLng/destinationLatLng, otherwise as "lat,lng".
 */
public class RouteSearchRequest {
	String loginName;
	String userId;
	String sourceName;
	String sourcePlaceId;
	String sourceLatLng;
	String destinationName;
	String destinationPlaceId;
	String destinationLatLng;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public void setSourcePlaceId(String sourcePlaceId) {
		this.sourcePlaceId = sourcePlaceId;
	}

	public void setSourceLatLng(String sourceLatLng) {
		this.sourceLatLng = sourceLatLng;
	}

	public void setDestinationName(String destinationName) {
		this.destinationName = destinationName;
	}

	public void setDestinationPlaceId(String destinationPlaceId) {
		this.destinationPlaceId = destinationPlaceId;
	}

	public void setDestinationLatLng(String destinationLatLng) {
		this.destinationLatLng = destinationLatLng;
	}
}
