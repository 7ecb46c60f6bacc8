/*
 * Caches the title view of one direction row, so RouteDirectionAdapter can reuse inflated rows
 * without looking the view up again.
 */
package com.garrerel.common.adapter;

import android.widget.TextView;

class DirectionViewHolder {
    final RouteDirectionAdapter owner;
    TextView titleView;

    DirectionViewHolder(RouteDirectionAdapter owner) {
        this.owner = owner;
    }
}
