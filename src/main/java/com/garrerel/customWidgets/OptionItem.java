/*
 * Mutable option holder with a label, a selected flag that starts false, and an index that stays
 * -1 until set.
 */
package com.garrerel.customWidgets;

public class OptionItem {

    public String label;
    public boolean selected = false;
    public int index = -1;
}
