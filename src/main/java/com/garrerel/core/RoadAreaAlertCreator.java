/*
 * Rebuilds a RoadAreaAlert from a Parcel in the order RoadAreaAlert.writeToParcel wrote its
 * fields.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable creator for RoadAreaAlert
 */

final class RoadAreaAlertCreator implements Parcelable.Creator<RoadAreaAlert> {

    @Override
    public RoadAreaAlert createFromParcel(Parcel source) {
        RoadAreaAlert roadAreaAlert = new RoadAreaAlert();
        roadAreaAlert.alertCount = source.readInt();
        roadAreaAlert.roadAreas = source.readString();
        // Any nonzero byte gives true, matching the 1 or 0 written for the flag.
        roadAreaAlert.blackListed = source.readByte() != 0;
        // A fresh list is needed because readList appends into the list it is given.
        roadAreaAlert.alertIndications = new ArrayList<AlertIndications>();
        source.readList(roadAreaAlert.alertIndications, AlertIndications.class.getClassLoader());
        return roadAreaAlert;
    }

    @Override
    public RoadAreaAlert[] newArray(int size) {
        return new RoadAreaAlert[size];
    }

}
