package com.garrerel.a;

/**
 * Days of the week with the codes the parking data uses, 1 for MONDAY through 7 for SUNDAY.
 */
public enum ParkingDay {
    MONDAY(1),
    TUESDAY(2),
    WEDNESDAY(3),
    THURSDAY(4),
    FRIDAY(5),
    SATURDAY(6),
    SUNDAY(7);

    private int code;

    ParkingDay(int code) {
        this.code = code;
    }

    /**
     * Looks up by code, so 1 gives MONDAY; a code outside 1..7 gives null.
     */
    public static ParkingDay fromCode(int code) {
        for (ParkingDay day : values()) {
            if (day.code == code) {
                return day;
            }
        }
        return null;
    }
}
