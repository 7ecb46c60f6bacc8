/*
 * Callbacks for panel slide progress and for reaching the expanded, collapsed or anchored state.
 */
package com.garrerel.customWidgets;

import android.view.View;

public interface PanelSlideListener {
    void onPanelSlide(View panel, float slideOffset);

    void onPanelExpanded(View panel);

    void onPanelCollapsed(View panel);

    void onPanelAnchored(View panel);
}
