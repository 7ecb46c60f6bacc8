/*
 * Parking kinds mapped to integer codes 0 to 4, with ALL taking code 0.
 */
package com.garrerel.a;

public enum ParkingType {

    ALL(0),
    STREET(1),
    LOT(2),
    PRIVATE(3),
    OTHERS(4);

    private int code;

    ParkingType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
