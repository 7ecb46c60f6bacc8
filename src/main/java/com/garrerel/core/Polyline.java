/*
 * Carries one polyline as four strings (color, pbox, encoded line and a class letter) plus a
 * PolylineSize, and converts itself into a TRF_POLYLINE. It parcels the strings in the order
 * color, pbox, line, rclass, and PolylineCreator reads them in that order.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrerel.a.Variant;

public class Polyline implements Parcelable {
    private final static String POLYLINE_CLASS_A = "A", POLYLINE_CLASS_B = "B";
    String color, pbox, rclass, line;
    /**
     * polylineSize is not written by writeToParcel, so an instance read back through
     * PolylineCreator has it null.
     */
    private PolylineSize polylineSize;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.color);
        dest.writeString(this.pbox);
        dest.writeString(this.line);
        dest.writeString(this.rclass);
    }

    /**
     * rclass must be non-null, since equalsIgnoreCase is called on it. "a" or "A" maps to
     * Variant.A and "b" or "B" maps to Variant.B; any other text leaves the class unset on the
     * result, and pbox is not copied.
     */
    public TRF_POLYLINE createModelFromData() {
        TRF_POLYLINE polyline = new TRF_POLYLINE();
        polyline.setColor(this.color);
        polyline.setEncodedPolyline(line);
        if (rclass.equalsIgnoreCase(POLYLINE_CLASS_A)) polyline.setPolylineClass(Variant.A);
        else if (rclass.equalsIgnoreCase(POLYLINE_CLASS_B))
            polyline.setPolylineClass(Variant.B);
        return polyline;
    }

    public String getColor() {
        return color;
    }

    public String getPbox() {
        return pbox;
    }

    public String getClassP() {
        return rclass;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPbox(String pbox) {
        this.pbox = pbox;
    }

    public void setClass(String type) {
        this.rclass = type;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public static final Parcelable.Creator<Polyline> CREATOR = new PolylineCreator();

    public PolylineSize getPolylineSize() {
        return polylineSize;
    }

    public void setPolylineSize(final PolylineSize polylineSize) {
        this.polylineSize = polylineSize;
    }
}
