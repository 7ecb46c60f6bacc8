/*
 * Binds each like to a row of the given layout, reusing the recycled row when the list offers one;
 * the image options built once in the constructor serve every row's picture load.
 */
package com.garrerel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.map.R;
import com.garrerel.core.TRFLikes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Users who found a post useful: name, time and profile picture per row. The row layout needs
 * list_item_text_title and time_mins TextViews and a circular_image_view_profile_item ImageView.
 */
public class LikesListAdapter extends ArrayAdapter<TRFLikes> {

	private final int itemLayout;
	private final LayoutInflater inflater;
	private final DisplayImageOptions imageOptions;

	public LikesListAdapter(Context context, int layout, ArrayList<TRFLikes> likes) {
		super(context, layout, likes);
		this.itemLayout = layout;
		this.inflater = LayoutInflater.from(context);
		// One default user drawable covers loading, empty and failed loads; caching in memory and
		// on disk lets pictures scrolled back into view load without fetching again.
		this.imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_indicator_default_user_32)
				.showImageForEmptyUri(R.drawable.ic_indicator_default_user_32)
				.showImageOnFail(R.drawable.ic_indicator_default_user_32)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// attachToRoot is false so the list attaches the row itself.
			row = inflater.inflate(itemLayout, parent, false);
		}
		TRFLikes like = getItem(position);
		TextView nameView = (TextView) row.findViewById(R.id.list_item_text_title);
		TextView timeView = (TextView) row.findViewById(R.id.time_mins);
		ImageView pictureView = (ImageView) row.findViewById(R.id.circular_image_view_profile_item);
		// A layout lacking one of these ids just leaves that field unset.
		if (nameView != null)
			nameView.setText(like.getUserName());
		if (timeView != null)
			timeView.setText(like.getTime());
		if (pictureView != null) {
			String url = like.getProfilepicURL();
			// Null or non-"http" values show the default picture directly, which also replaces a
			// picture left on a recycled row.
			if (url != null && url.startsWith("http")) {
				ImageLoader.getInstance().displayImage(url, pictureView, imageOptions);
			} else {
				pictureView.setImageResource(R.drawable.ic_indicator_default_user_32);
			}
		}
		return row;
	}
}
