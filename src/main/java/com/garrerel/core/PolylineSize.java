/*
 * Holds two doubles, A and B, and parcels them in that order so PolylineSizeCreator can read them
 * back.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PolylineSize implements Parcelable{
    /**
     * Both start at 3 for an instance built with new; reading from a parcel overwrites them with
     * the written values.
     */
    double A = 3, B = 3;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.A);
        dest.writeDouble(this.B);
    }

    public double getA() {
        return A;
    }

    public void setA(double a) {
        this.A = a;
    }

    public double getB() {
        return B;
    }

    public void setB(double b) {
        this.B = b;
    }

    public static final Parcelable.Creator<PolylineSize> CREATOR = new PolylineSizeCreator();
}
