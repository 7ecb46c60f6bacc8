/*
 * Sort orders carrying codes 0 to 2, with NONE taking code 0.
 */
package com.garrerel.a;

public enum SortType {

    NONE(0),
    DISTANCE(1),
    AVAILABLITY(2);

    int code;

    SortType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
