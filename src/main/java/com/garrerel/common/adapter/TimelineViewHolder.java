/*
 * Holds one timeline row's views so the adapter looks each one up only once, when the row is
 * inflated, and reuses them through the row's tag on later binds.
 */
package com.garrerel.common.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TimelineViewHolder {

    final SocialTimelineAdapter adapter;
    LinearLayout outerLayout;
    TextView titleText;
    TextView childText;
    TextView reportTypeText;
    TextView reportTypeLocText;
    ImageView reportCircleView;
    ImageView emoticonView;
    TextView emoticonText;
    ImageView timeNearbyIcon;
    ImageButton shareButton;
    TextView timeMinsText;
    TextView likeCountText;
    TextView replyCountText;
    TextView replyCountConcatText;
    TextView likeCountConcatText;
    View listItemChild;
    ImageView profileImageView;
    RelativeLayout autoReportView;
    ImageButton replyButton;
    ImageButton likeButton;

    // Photos
    LinearLayout photosHorizontalLayout;
    LinearLayout photosVerticalOneLayout;
    LinearLayout photosVerticalTwoLayout;
    /**
     * photoOne to photoFour are slots 1 to 4 in the adapter's bindPhotoView and open URL indices 0
     * to 3 when tapped.
     */
    ImageView photoOne;
    ImageView photoTwo;
    ImageView photoThree;
    ImageView photoFour;

    TimelineViewHolder(SocialTimelineAdapter adapter) {
        this.adapter = adapter;
    }
}
