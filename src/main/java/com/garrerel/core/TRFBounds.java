/*
 * Holds two TRF_LATLNG points, coord1 and coord2. The constructor sets both, and the setters can
 * replace either with no check on order or null.
 */
package com.garrerel.core;

public class TRFBounds {

    TRF_LATLNG coord1;
    TRF_LATLNG coord2;

    public TRF_LATLNG getCoord1() {
        return this.coord1;
    }

    public void setCoord1(TRF_LATLNG point) {
        this.coord1 = point;
    }

    public TRF_LATLNG getCoord2() {
        return this.coord2;
    }

    public void setCoord2(TRF_LATLNG point) {
        this.coord2 = point;
    }

    public TRFBounds(TRF_LATLNG pt1, TRF_LATLNG pt2) {
        this.coord1 = pt1;
        this.coord2 = pt2;
    }
}
