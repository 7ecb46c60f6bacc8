/*
 * Rebuilds a RouteSearchResponse from a Parcel by reading fields in the order writeToParcel wrote
 * them, with destination read last rather than next to source.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable creator for RouteSearchResponse
 */

final class RouteSearchResponseCreator implements Parcelable.Creator<RouteSearchResponse> {

    @Override
    public RouteSearchResponse createFromParcel(Parcel source) {
        RouteSearchResponse responses = new RouteSearchResponse();
        responses.__type = source.readString();
        responses.source = source.readString();
        responses.requestId = source.readString();
        responses.statusMessage = source.readString();
        // skinnyRoutes is created before readList because readList appends into a given list; the
        // RouteOptions class loader resolves the entry type.
        responses.skinnyRoutes = new ArrayList<RouteOptions>();
        source.readList(responses.skinnyRoutes, RouteOptions.class.getClassLoader());
        responses.destination = source.readString();
        return responses;
    }

    @Override
    public RouteSearchResponse[] newArray(int size) {
        return new RouteSearchResponse[size];
    }
}
