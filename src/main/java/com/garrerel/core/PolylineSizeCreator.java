/*
 * Rebuilds a PolylineSize from a Parcel by reading A then B, the order writeToParcel used,
 * replacing the default of 3 set at construction.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for PolylineSize
 */

final class PolylineSizeCreator implements Parcelable.Creator<PolylineSize> {

    @Override
    public PolylineSize createFromParcel(Parcel source) {
        PolylineSize polylineSize = new PolylineSize();
        polylineSize.A = source.readDouble();
        polylineSize.B = source.readDouble();
        return polylineSize;
    }

    @Override
    public PolylineSize[] newArray(int size) {
        return new PolylineSize[size];
    }
}
