/*
 * Parcelable creator for TRFTimeLine: createFromParcel delegates to the protected Parcel
 * constructor, and newArray allocates a typed array of the given size.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

final class TRFTimeLineCreator implements Parcelable.Creator<TRFTimeLine> {
    @Override
    public TRFTimeLine createFromParcel(Parcel source) {
        return new TRFTimeLine(source);
    }

    @Override
    public TRFTimeLine[] newArray(int size) {
        return new TRFTimeLine[size];
    }
}
