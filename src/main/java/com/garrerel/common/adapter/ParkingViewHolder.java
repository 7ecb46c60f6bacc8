/*
 * Caches one parking row's seven child views so ParkingListAdapter looks them up once per inflated
 * row.
 */
package com.garrerel.common.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ParkingViewHolder {

	TextView areaView;
	TextView distanceView;
	TextView detailsView;
	ImageView iconView;
	TextView reportView;
	ImageButton optionsButton;
	LinearLayout holderLayout;
}
