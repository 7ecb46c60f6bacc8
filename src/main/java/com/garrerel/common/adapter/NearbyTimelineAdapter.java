/*
 * Renders each TRFTimeLine as a traffic row showing landmark, update text, traffic state and age,
 * binding its single update into views cached by a NearbyViewHolder kept in the row's tag. getView
 * either inflates a row and fills a new holder, or reuses the tagged holder of a recycled row. It
 * then binds the texts, a one-letter badge coloured from the speed field, and an optional sponsor
 * image. A failure while binding text hides the badge and returns early, so the image step runs
 * only after text binding succeeds.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.common.log.Logger;
import com.garrerel.core.TRFTimeLine;
import com.garrerel.core.TRFTimeLineUpdate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NearbyTimelineAdapter extends ArrayAdapter<TRFTimeLine> {

	int resourceId;
	Context context;
	List<TRFTimeLine> timelines = null;

	private int selectedPosition = -1;

	/**
	 * context must be an Activity, since getView casts it to get its LayoutInflater.
	 */
	public NearbyTimelineAdapter(Context context, int resourceId,
			List<TRFTimeLine> timelines) {
		super(context, resourceId, timelines);
		this.resourceId = resourceId;
		this.context = context;
		this.timelines = timelines;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NearbyViewHolder nearbyViewHolder = null;

		if (convertView == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_home_2, parent,
					false);

			nearbyViewHolder = new NearbyViewHolder(this);
			nearbyViewHolder.childView = convertView
					.findViewById(R.id.list_item_child);
			nearbyViewHolder.childTextView = (TextView) convertView
					.findViewById(R.id.list_item_text_child);
			nearbyViewHolder.childSubtextView = (TextView) convertView
					.findViewById(R.id.list_item_text_child2);
			nearbyViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.list_item_text_title);

			nearbyViewHolder.timeNearbyView = (TextView) convertView
					.findViewById(R.id.time_nearby);
			nearbyViewHolder.shareButton = (ImageButton) convertView
					.findViewById(R.id.share);
			// The layout's badge background must be a GradientDrawable or this cast throws;
			// caching it lets each bind recolour the badge.
			nearbyViewHolder.timeBackground = (GradientDrawable) nearbyViewHolder.timeNearbyView
					.getBackground();
			nearbyViewHolder.minsView = (TextView) convertView
					.findViewById(R.id.time_mins);

			nearbyViewHolder.sponsorImageView = (ImageView) convertView
					.findViewById(R.id.sponsor_image);

			convertView.setTag(nearbyViewHolder);

		}

		else {
			nearbyViewHolder = (NearbyViewHolder) convertView.getTag();
		}

		TRFTimeLineUpdate update;
		try {

			update = timelines.get(position).getSingleUpdate();

			// The tag is refreshed on every bind, so a recycled row's share button carries this
			// row's update and not an earlier one.
			nearbyViewHolder.shareButton.setTag(update);

			update.getArea();
			// setText with a plain String here also clears any bold span left by a recycled row
			// that was highlighted.
			nearbyViewHolder.childTextView.setText(update.getLandmark());

			nearbyViewHolder.childSubtextView.setText(update.getTextUpdate());
			nearbyViewHolder.titleView.setText(update.getTrafficState());

			// The badge shows the traffic state's first character, e.g. "Heavy" gives "H"; an
			// empty state throws here and the catch hides the badge.
			char timeOnNearbyChar = update.getTrafficState().charAt(0);
			nearbyViewHolder.timeNearbyView.setVisibility(View.VISIBLE);
			nearbyViewHolder.timeNearbyView.setText(Character
					.toString(timeOnNearbyChar));

			// The speed field is parsed as a colour string such as "#FF0000"; a value
			// Color.parseColor rejects throws and lands in the catch below.
			nearbyViewHolder.timeBackground.setColor(Color.parseColor(update
					.getSpeed()));
			nearbyViewHolder.minsView.setText(update.getMinutesAgo());

			if (update.getHighlight().equalsIgnoreCase("1")) {
				SpannableString spanString = new SpannableString(
						nearbyViewHolder.childTextView.getText());
				spanString.setSpan(new StyleSpan(Typeface.BOLD), 0,
						spanString.length(), 0);
				nearbyViewHolder.childTextView.setText(spanString);
			}

		}

		catch (Exception e1) {
			// Any failure above, including a null update, keeps the fields set so far, hides the
			// badge and skips the image step.
			Logger.logStackTrace("NearByTextCustomAdapter#getView", e1);
			nearbyViewHolder.timeNearbyView.setVisibility(View.GONE);
			return convertView;
		}

		String timeLineImgUrl = null;
		try {
			try {
				timeLineImgUrl = update.getImgUrl();

				// The image loads asynchronously; an exception or OutOfMemoryError from the loader
				// hides the sponsor view instead.
				if (timeLineImgUrl != null && timeLineImgUrl.length() > 0) {
					try {
						nearbyViewHolder.timeNearbyView.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(timeLineImgUrl, nearbyViewHolder.sponsorImageView);
						hideView(nearbyViewHolder.sponsorImageView, true);
					} catch (Exception ex) {
						nearbyViewHolder.timeNearbyView.setVisibility(View.VISIBLE);
						hideView(nearbyViewHolder.sponsorImageView, false);
					} catch (OutOfMemoryError ex) {
						nearbyViewHolder.timeNearbyView.setVisibility(View.VISIBLE);
						hideView(nearbyViewHolder.sponsorImageView, false);
					}
				}

			} catch (Exception ex) {
				nearbyViewHolder.timeNearbyView.setVisibility(View.VISIBLE);
				nearbyViewHolder.sponsorImageView.setVisibility(View.GONE);
			}

			// Also reached when getImgUrl threw and left the URL null; either way the sponsor view
			// is hidden.
			if (timeLineImgUrl == null || timeLineImgUrl.length() <= 0) {
				nearbyViewHolder.timeNearbyView.setVisibility(View.VISIBLE);
				hideView(nearbyViewHolder.sponsorImageView, false);
			}

		} catch (Exception e) {
			Logger.logStackTrace("NearByTextCustomAdapter#getView", e);
		}

		return convertView;

	}

	private void hideView(View view, boolean shouldView) {
		if (shouldView) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
	}

}
