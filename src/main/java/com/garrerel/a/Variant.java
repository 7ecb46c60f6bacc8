/*
 * Two variant labels, A and B, with no data attached.
 */
package com.garrerel.a;

public enum Variant {
    A, B
}
