/*
 * Rebuilds a Polyline from a Parcel, reading color, pbox, line and rclass in the order
 * Polyline.writeToParcel wrote them; polylineSize stays null.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for Polyline
 */

final class PolylineCreator implements Parcelable.Creator<Polyline> {

    @Override
    public Polyline createFromParcel(Parcel source) {
        Polyline polyline = new Polyline();
        polyline.color = source.readString();
        polyline.pbox = source.readString();
        polyline.line = source.readString();
        polyline.rclass = source.readString();
        return polyline;
    }

    @Override
    public Polyline[] newArray(int size) {
        return new Polyline[size];
    }
}
