package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable creator for RidlrPlannerRequest
 */

final class RidlrPlannerRequestCreator implements Parcelable.Creator<RidlrPlannerRequest> {

    /**
     * Reads three strings, then mode, then localTransport, then preference, places and
     * referralApplication, matching writeToParcel. Each list is created first because
     * readStringList and readList fill an existing list.
     */
    @Override
    public RidlrPlannerRequest createFromParcel(Parcel source) {
        RidlrPlannerRequest request = new RidlrPlannerRequest();
        request.userId = source.readString();
        request.deviceId = source.readString();
        request.departureTime = source.readString();
        request.mode = new ArrayList<String>();
        source.readStringList(request.mode);

        request.localTransport = new ArrayList<String>();
        source.readStringList(request.localTransport);

        request.preference = source.readString();
        request.places = new ArrayList<Places>();
        source.readList(request.places, Places.class.getClassLoader());
        request.referralApplication = source.readString();
        return request;
    }

    @Override
    public RidlrPlannerRequest[] newArray(int size) {
        return new RidlrPlannerRequest[size];
    }
}
