/*
 * Price filters ALL, FREE and PAID, carrying codes 0, 1 and 2.
 */
package com.garrerel.a;

public enum PriceType {
    ALL(0),
    FREE(1),
    PAID(2);

    int code;

    PriceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
