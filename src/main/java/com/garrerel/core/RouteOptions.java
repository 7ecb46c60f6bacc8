package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One route of a RouteSearchResponse ("skinnyRoutes"), filled by Gson, so the field names are the
 * JSON keys: distance, summary (the road it goes via), tte (travel time), route (the encoded
 * line), routeAlert and one roadProperties entry per stretch. Parcel order is distance, summary,
 * tte, route, routeAlert, roadProperties, and RouteOptionsCreator reads it back in that order.
 */
public class RouteOptions implements Parcelable {
	String distance;
	String summary;
	String tte;
	String route;
	RoadAreaAlert routeAlert;
	List<RoadProperty> roadProperties;

	public static final Parcelable.Creator<RouteOptions> CREATOR = new RouteOptionsCreator();

	public String getDistance() {
		return distance;
	}

	public String getSummary() {
		return summary;
	}

	public String getTte() {
		return tte;
	}

	public String getRoute() {
		return route;
	}

	public RoadAreaAlert getRouteAlert() {
		return routeAlert;
	}

	public List<RoadProperty> getRoadProperties() {
		return roadProperties;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(distance);
		dest.writeString(summary);
		dest.writeString(tte);
		dest.writeString(route);
		dest.writeValue(routeAlert);
		dest.writeList(roadProperties);
	}
}
