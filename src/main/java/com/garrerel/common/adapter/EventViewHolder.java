/*
 * Groups references to the views of one event row: container, title, profile image, texts, counts
 * and report layout.
 */
package com.garrerel.common.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class EventViewHolder
{
    public LinearLayout container;
    public TextView title;
    ImageView profileImage;
    
    TextView subtitle;
    TextView time;
	TextView replyCountText;
	TextView likeCountText;
	
	
	LinearLayout reportLayout;
}
