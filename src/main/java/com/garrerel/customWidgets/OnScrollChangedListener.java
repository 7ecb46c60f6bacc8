/*
 * Callback receiving a ScrollViewX source plus four ints: l, t and their previous values oldl,
 * oldt.
 */
package com.garrerel.customWidgets;

public interface OnScrollChangedListener {
    void onScrollChanged(ScrollViewX source, int l, int t, int oldl, int oldt);
}
