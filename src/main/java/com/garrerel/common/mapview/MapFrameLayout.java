/*
 * Frame layout that watches the touches passing to its children and turns scrolls and taps into
 * listener calls through a gesture detector, without consuming any event.
 */
package com.garrerel.common.mapview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapFrameLayout extends FrameLayout {
    public GestureDetector gestureDetector;
    /**
     * Read directly by MapGestureHandler; it stays null until setListener is called, and until
     * then no callbacks fire.
     */
    MapTouchListener listener = null;

    public MapFrameLayout(final Context ctx, AttributeSet attrs) {
        super(ctx,attrs);
        gestureDetector = new GestureDetector(ctx, new MapGestureHandler(this));
    }

    public void setListener(MapTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // Returning false lets every event keep flowing to the child views, so the layout only
        // observes.
        return false;
    }

}
