/*
 * Caches the title and image views of one compose grid cell, kept as the cell's tag.
 */
package com.garrerel.common.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ComposeItemHolder {

	TextView text;
	ImageView image;
}
