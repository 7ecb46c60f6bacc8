/*
 * Holds references to the views of one timeline reply row, from texts and icons to buttons and
 * nested layouts, along with the TimelineReplyAdapter given at construction.
 */
package com.garrerel.common.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class LayoutHolder{
	/**
	 * Set once in the constructor and never reassigned.
	 */
	final TimelineReplyAdapter owner;
	LayoutHolder(TimelineReplyAdapter owner) {
		this.owner = owner;
	}

	LinearLayout root;
	TextView title;
	ImageView icon;
	TextView time;
	TextView subtitle;
	ImageView emoticonIcon;
	ImageView statusIcon;
	TextView replyCountText;
	TextView likeCountText;
	ImageView avatarIcon;
	ImageView badgeIcon;
	ImageButton shareButton;
	ImageButton likeButton;
	View divider;
	ImageView sourceIcon;
		LinearLayout autoReportLayout;
		LinearLayout detailLayout;
		ImageView reportIcon;
		LinearLayout footerLayout;
}
