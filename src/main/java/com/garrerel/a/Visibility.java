/*
 * Two values, SHOW and HIDE, for toggling whether something is visible.
 */
package com.garrerel.a;

public enum Visibility {
    SHOW, HIDE
}
