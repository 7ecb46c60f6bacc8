/*
 * Drives dragging of a SlidingUpPanelLayout's panel through ViewDragHelper. It decides which
 * children may be captured, clamps the vertical position to the slide range, and forwards each
 * move to the panel. On release it picks a resting top (base, anchor or a full range away) for the
 * helper to settle at. When the helper goes idle, it maps slideOffset to a PanelState and fires
 * the matching panel callback. It reads and writes the panel's fields directly, so those fields
 * are shared state.
 */
package com.garrerel.customWidgets;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

class PanelDragCallback extends ViewDragHelper.Callback {

    final SlidingUpPanelLayout panel;

    PanelDragCallback(SlidingUpPanelLayout slidingUpPanelLayout) {
        panel = slidingUpPanelLayout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // No child is captured while the panel is flagged unable to drag; otherwise the child's
        // PanelLayoutParams draggable flag decides.
        if (panel.isUnableToDrag) {
            return false;
        }

        return ((PanelLayoutParams) child.getLayoutParams()).draggable;
    }

    @Override
    public void onViewDragStateChanged(int state) {
        // The anchor is rounded down to whole pixels and then turned back into a fraction:
        // anchorPoint 0.5 over a 301 px range gives 150 px, so the check below compares
        // slideOffset with 150/301.
        int anchoredPoint = (int) (panel.anchorPoint * panel.slideRange);
        // 0: drag helper is idle
        if (panel.dragHelper.getViewDragState() == 0) {
            // An idle offset of exactly 0 counts as expanded, the anchor fraction as anchored, and
            // any other value as collapsed. The state comparison keeps each callback from firing
            // again for a state already reported.
            if (panel.slideOffset == 0) {
                if (panel.slideState != PanelState.EXPANDED) {
                    panel.updateObscuredViewVisibility();
                    panel.dispatchOnPanelExpanded(panel.slideableView);
                    panel.slideState = PanelState.EXPANDED;
                }
            } else if (panel.slideOffset == (anchoredPoint / (float) panel.slideRange)) {
                if (panel.slideState != PanelState.ANCHORED) {
                    panel.updateObscuredViewVisibility();
                    panel.dispatchOnPanelAnchored(panel.slideableView);
                    panel.slideState = PanelState.ANCHORED;
                }
            } else {
                if (panel.slideState != PanelState.COLLAPSED) {
                    panel.dispatchOnPanelCollapsed(panel.slideableView);
                    panel.slideState = PanelState.COLLAPSED;
                }
            }
        }
    }

    @Override
    public void onViewCaptured(View capturedChild, int activePointerId) {
        panel.onPanelCaptured();
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        panel.onPanelDragged(top);
        panel.invalidate();
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        int top;

        if (panel.isSlidingUp) {
            top = panel.getSlidingTop();
        } else {
            // When sliding down, the base top sits one full slideRange above the sliding top.
            top = panel.getSlidingTop() - panel.slideRange;
        }

        // offset to anchor the panel if there is an anchor
        if (panel.anchorPoint != 0) {
            float reachedAnchor;
            if (panel.isSlidingUp) {
                int anchor = (int) (panel.anchorPoint * panel.slideRange);
                reachedAnchor = anchor / (float) panel.slideRange;
            } else {
                int anchor = panel.panelHeight - (int) (panel.anchorPoint * panel.slideRange);
                reachedAnchor = (panel.panelHeight - anchor) / (float) panel.slideRange;
            }

            // With an anchor, a downward fling or a resting offset at or past the midpoint of
            // anchor and 1 moves a full range. A resting offset between half the anchor and that
            // midpoint moves to the anchor. Anything else, including an upward fling, keeps the
            // base top. With anchor 0.4, the thresholds are 0.7 and 0.2.
            if ((yvel > 0) || (yvel == 0 && panel.slideOffset >= (1 + reachedAnchor) / 2)) {
                top += panel.slideRange;
            } else if (yvel == 0 && panel.slideOffset < (1 + reachedAnchor) / 2 && panel.slideOffset >= reachedAnchor / 2) {
                top += panel.slideRange * panel.anchorPoint;
            }
        } else {
            // Without an anchor, a downward fling or a resting offset above 0.5 moves the target
            // by a full slideRange.
            if (yvel > 0 || (yvel == 0 && panel.slideOffset > 0.5f)) {
                top += panel.slideRange;
            }
        }

        // The helper settles at the chosen top while keeping the child's current left; invalidate
        // requests a redraw after the settle starts.
        panel.dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top);
        panel.invalidate();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return panel.slideRange;
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        int topBound;
        int bottomBound;
        if (panel.isSlidingUp) {
            topBound = panel.getSlidingTop();
            bottomBound = topBound + panel.slideRange;
        } else {
            bottomBound = panel.getPaddingTop();
            topBound = bottomBound - panel.slideRange;
        }

        // Clamps into [topBound, bottomBound]. For example, sliding up with sliding top 500 and
        // range 300, a requested 900 becomes 800 and 400 becomes 500.
        return Math.min(Math.max(top, topBound), bottomBound);
    }
}
