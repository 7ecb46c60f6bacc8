package com.garrerel.common.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Caches one route row's two labels and two buttons, kept in the row view's tag.
 */
class RouteItemHolder {
    TextView    sourceView;
    TextView    destView;
    ImageButton starButton;
    ImageButton reverseButton;
}
