package com.garrerel.customWidgets;

/**
 * One labelled tick of a ComboSeekBar. position is the tick's x in pixels, set when the bar is
 * sized; selected marks the tick the thumb snapped to.
 */
public class SeekItem {

    public String label;
    public int index;
    public int position;
    public boolean selected = false;
}
