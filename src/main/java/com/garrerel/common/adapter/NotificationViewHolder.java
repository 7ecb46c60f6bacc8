package com.garrerel.common.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class acts as a view holder for notification item
 */
class NotificationViewHolder {
	/**
	 * Caches one notification row's views. The holder is kept as the row's tag.
	 */
	LinearLayout mainLayout;
	ImageView sourceIcon;
	ImageView profileImage;
	TextView messageView;
	TextView timeView;
	final NotificationAdapter adapter;

	NotificationViewHolder(NotificationAdapter adapter) {
		this.adapter = adapter;
	}
}
