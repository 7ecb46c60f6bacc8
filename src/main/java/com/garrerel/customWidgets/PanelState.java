/*
 * The three resting states a sliding panel can report, set when its drag helper goes idle.
 */
package com.garrerel.customWidgets;

enum PanelState {
    EXPANDED,
    COLLAPSED,
    ANCHORED
}
