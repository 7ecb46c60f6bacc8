package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a TRFWayPoint by reading id, latitude and longitude in the order writeToParcel wrote
 * them; changing the order on either side would swap the values. newArray returns a typed array of
 * the requested size.
 */
final class TRFWayPointCreator implements Parcelable.Creator<TRFWayPoint> {
    @Override
    public TRFWayPoint createFromParcel(Parcel source) {
    	TRFWayPoint trfWayPoint = new TRFWayPoint();
    	trfWayPoint.id = source.readString();
    	trfWayPoint.latitude = source.readString();
    	trfWayPoint.longitude = source.readString();
        return trfWayPoint;
    }

    @Override
    public TRFWayPoint[] newArray(int size) {
        return new TRFWayPoint[size];
    }
}
