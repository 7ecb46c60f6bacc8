/*
 * Frame layout that wraps a TRFSupportMapFragment's content and reports touch down and touch up to
 * the fragment's map touch listener, when one is set, before passing every event on to its
 * children.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout {

    final TRFSupportMapFragment fragment;

    public TouchInterceptLayout(TRFSupportMapFragment trfSupportMapFragment, Context context) {
        super(context);
        fragment = trfSupportMapFragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // getAction is compared without masking, so a second finger's pointer events never match
        // these cases; only the primary down and up are reported.
        switch (ev.getAction()) {
            //Map touched (user dragging around map)
            case MotionEvent.ACTION_DOWN:
                if (fragment.mapTouchListener != null) {
                    fragment.mapTouchListener.onMapTouch();
                }
                break;

            case MotionEvent.ACTION_UP:
                //Map released (user was dragging around map)
                if (fragment.mapTouchListener != null) {
                    fragment.mapTouchListener.onMapTouch();
                }
                break;
        }

        // The event is always dispatched normally afterwards, so the listener calls never consume
        // touches meant for the map.
        return super.dispatchTouchEvent(ev);
    }
}
