package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable creator for RouteOptions. Reads in writeToParcel order; the list is created empty
 * first because readList appends into an existing list.
 */
final class RouteOptionsCreator implements Parcelable.Creator<RouteOptions> {
	@Override
	public RouteOptions createFromParcel(Parcel source) {
		RouteOptions options = new RouteOptions();
		options.distance = source.readString();
		options.summary = source.readString();
		options.tte = source.readString();
		options.route = source.readString();
		options.routeAlert = (RoadAreaAlert) source.readValue(RoadAreaAlert.class.getClassLoader());
		options.roadProperties = new ArrayList<RoadProperty>();
		source.readList(options.roadProperties, RoadProperty.class.getClassLoader());
		return options;
	}

	@Override
	public RouteOptions[] newArray(int size) {
		return new RouteOptions[size];
	}
}
