/*
 * Declares a single query, isChecked, for objects that can report whether they are in a checked
 * state.
 */
package com.garrerel.common.adapter;

public interface Checkable {
    boolean isChecked();
}
