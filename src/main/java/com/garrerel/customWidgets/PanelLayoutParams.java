/*
 * Margin layout params with two package-visible flags, overlay and draggable, which are false
 * unless set elsewhere; the no-argument constructor matches the parent in both directions.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class PanelLayoutParams extends ViewGroup.MarginLayoutParams {
    private static final int[] ATTRS = new int[] {
            android.R.attr.layout_weight
    };

    boolean overlay;
    boolean draggable;

    public PanelLayoutParams() {
        super(MATCH_PARENT, MATCH_PARENT);
    }

    public PanelLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public PanelLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public PanelLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        // The layout_weight attribute array is obtained and recycled at once, and none of its
        // values are read, so inflation sets only the inherited size and margin values.
        final TypedArray ta = c.obtainStyledAttributes(attrs, ATTRS);
        ta.recycle();
    }
}
