/*
 * Parcelable creator for TRFTimeLineUpdate: it rebuilds an update through the protected Parcel
 * constructor, and newArray allocates a typed array.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

final class TRFTimeLineUpdateCreator implements Parcelable.Creator<TRFTimeLineUpdate> {
    @Override
    public TRFTimeLineUpdate createFromParcel(Parcel source) {
        return new TRFTimeLineUpdate(source);
    }

    @Override
    public TRFTimeLineUpdate[] newArray(int size) {
        return new TRFTimeLineUpdate[size];
    }
}
