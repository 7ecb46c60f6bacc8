/*
 * Caches the child views of one timeline row; it is filled once when the row is inflated and read
 * back from the row's tag on reuse, and adapter records the owning NearbyTimelineAdapter.
 */
package com.garrerel.common.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

class NearbyViewHolder {

	TextView childTextView;
	TextView childSubtextView;
	TextView titleView;

	TextView timeNearbyView;
	ImageButton shareButton;
	GradientDrawable timeBackground;
	TextView minsView;

	View childView;

	ImageView sponsorImageView;

	final NearbyTimelineAdapter adapter;

	NearbyViewHolder(NearbyTimelineAdapter adapter) {
		this.adapter = adapter;
	}
}
