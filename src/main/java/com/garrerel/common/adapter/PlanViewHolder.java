/*
 * Caches the five views of a plan result row, so PlansAdapter looks each one up once per
 * inflation.
 */
package com.garrerel.common.adapter;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

class PlanViewHolder {
    public TextView time;
    public TextView duration;
    public HorizontalScrollView scrollView;
    public LinearLayout legsContainer;
    public LinearLayout cardLayout;
}
