/*
 * Parking fill levels; each code equals its ordinal, which fromCode relies on.
 */
package com.garrerel.a;

public enum ParkingAvailability {
    ALL(0), AVAILABLE(1), MODERATELY_FILLED(2), FULL(3), CLOSED(4), NO_STATUS(5);

    private int code;

    ParkingAvailability(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * A code outside 0 to 5 throws ArrayIndexOutOfBoundsException.
     */
    public static ParkingAvailability fromCode(int code) {
        return ParkingAvailability.values()[code];
    }
}
