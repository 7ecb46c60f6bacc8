/*
 * Renders TRFSocialTimeline notifications as rows, caching each row's views in a
 * NotificationViewHolder that initViews sets as its tag. getView reuses or inflates the row. It
 * then runs applyReadState, the activity-type message, bindPostedTime, bindSourceIcon and
 * bindProfileImage in turn inside one try, so an exception skips the binders after it. Profile
 * pictures use either the library's singleton loader or the app's own ImageLoader helper, which
 * the constructor creates from the context.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnelia.map.R;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.util.AppUtils;

import java.util.Date;
import java.util.List;

/**
 * Adapter for the notification list items.
 */
public class NotificationAdapter extends ArrayAdapter {

	private List<TRFSocialTimeline> timelines;
	private int resourceId;
	private Context context;
	private ImageLoader imageHelper;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;

	/**
	 * context must be an Activity, since getView casts it for a LayoutInflater; objects is held as
	 * timelines, which getCount, getItem and getView read.
	 */
	public NotificationAdapter(Context context, int resourceId,
			List objects) {

		super(context, resourceId, objects);

		this.resourceId = resourceId;
		this.context = context;
		this.timelines = objects;
		this.imageHelper = ImageLoader.getInstance(context);

	}

	public Object getItem(int position) {
		return getTimeline(position);
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return timelines != null ? timelines.size() : 1;
	}

	public TRFSocialTimeline getTimeline(int pos) {
		return timelines.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	// for multiple item views
	public int getViewTypeCount() {
		return getCount();
	}

	/**
	 * Every position is its own view type, matching getViewTypeCount returning the count, so
	 * ListView only hands back a row built for this same position.
	 */
	public int getItemViewType(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		TRFSocialTimeline timeline = timelines.get(position);

		NotificationViewHolder holder;

		if (convertView == null) {

			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_notification,
					parent, false);

			holder = new NotificationViewHolder(this);

			initViews(convertView, holder);

		} else {
			holder = (NotificationViewHolder) convertView.getTag();
		}

		try {
			applyReadState(holder, timeline);

			// Activity type 1 renders "<b>user</b> replied to your post", type 2 renders the
			// "found your post Useful" form, and any other value gets the fixed blog announcement.
			if (timeline.getActivityType() == 1) {

				holder.messageView.setText(Html.fromHtml("<b>"
						+ timeline.getFromUser() + "</b> " + "replied to"
						+ " your post"));

			} else if (timeline.getActivityType() == 2) {

				holder.messageView.setText(Html.fromHtml("<b>"
						+ timeline.getFromUser() + "</b> " + "found"
						+ " your post Useful"));

			} else {
				holder.messageView
						.setText(Html
								.fromHtml("<b>A new Garrerel Blog has been posted</b>"));
			}

			bindPostedTime(holder, timeline);

			bindSourceIcon(holder, timeline);

			bindProfileImage(holder, timeline);

		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}

	/**
	 * Only read posts get the selector background; unread rows keep whatever background they
	 * already have.
	 */
	private void applyReadState(NotificationViewHolder holder,
			TRFSocialTimeline timeline) {
		if (timeline.isPostRead()) {

			holder.mainLayout
					.setBackgroundResource(R.drawable.list_item_notification_selector);
		}
	}

	/**
	 * postedOn is read as Unix seconds and compared with the current time in seconds; each larger
	 * unit overwrites the smaller, so the largest non-zero unit wins. E.g. 7,500 s gives m = 125,
	 * h = 2, dy = 0, so "2 hours ago"; 90 s gives "1 min ago"; a difference of zero or less gives
	 * " Few seconds ago".
	 */
	private void bindPostedTime(NotificationViewHolder holder,
			TRFSocialTimeline timeline) {
		String posted = timeline.getPostedOn();
		try {

			String timePosted = "";

			// A non-numeric or null postedOn throws here; the catch prints it and leaves the time
			// view's text unchanged.
			long posted1 = Long.parseLong(posted);
			long now = new Date().getTime();
			long d = (now / 1000) - posted1; // elapsed seconds
			long s = d;
			long m = s / 60; // get the total minutes
			long h = m / 60; // calculate hours
			long dy = h / 24; // calculate days

			if (s > 0) {
				timePosted = Long.toString(s) + " sec ago";
			}

			else {
				timePosted = " Few seconds ago";
			}

			if (m > 0) {
				if (m == 1) {
					timePosted = Long.toString(m) + " min ago";
				} else {
					timePosted = Long.toString(m) + " mins ago";
				}

			}
			if (h > 0) {
				if (h == 1) {
					timePosted = Long.toString(h) + " hour ago";
				} else {
					timePosted = Long.toString(h) + " hours ago";
				}

			}
			if (dy > 0) {
				if (dy == 1) {
					timePosted = Long.toString(dy) + " day ago";
				} else {
					timePosted = Long.toString(dy) + " days ago";
				}

			}

			holder.timeView.setText(timePosted);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Sources 1 to 3 get their own badge icons and sources 4 to 6 share the default user icon; any
	 * other source leaves the icon view unchanged.
	 */
	private void bindSourceIcon(NotificationViewHolder holder,
			TRFSocialTimeline timeline) {
		if (timeline.getSource() == 1) {

			holder.sourceIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_indicator_batch_garrerel));
		} else if (timeline.getSource() == 2) {

			holder.sourceIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_indicator_batch_twitter));
		} else if (timeline.getSource() == 3) {
			holder.sourceIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_indicator_batch_varified));
		} else if (timeline.getSource() == 4) {
			holder.sourceIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_indicator_default_user_32));
		} else if (timeline.getSource() == 5) {

			holder.sourceIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_indicator_default_user_32));
		} else if (timeline.getSource() == 6) {

			holder.sourceIcon.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.ic_indicator_default_user_32));
		}

	}

	/**
	 * Only types 1 and 2 with a non-empty URL load a profile picture; for those types an empty URL
	 * leaves the view as it was. URLs matching either listed pattern use the library loader with
	 * memory and disk caching, RGB_565 bitmaps and power-of-two downsampling; others use the app
	 * helper at 32 dp square.
	 */
	private void bindProfileImage(NotificationViewHolder holder,
			TRFSocialTimeline timeline) {
		if (timeline.getActivityType() == 1
				|| timeline.getActivityType() == 2) {
			if (timeline.getProfilepicURL() != null
					&& !timeline.getProfilepicURL().isEmpty()) {
				String profilepic = timeline.getProfilepicURL();

				if (profilepic.contains("http://graph.facebook.com/")
						|| profilepic.contains("google")) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)

							.build();
					imageLoader.getInstance()
							.displayImage(timeline.getProfilepicURL(),
									holder.profileImage, options);
				}

				else {
					int dimension = AppUtils.dpToPx(context, 32);
					imageHelper.displayFromUrl(profilepic,
							holder.profileImage,
							R.drawable.ic_indicator_default_user_32, dimension,
							dimension);

				}

			}
		}

		else {
			// Every other activity type shows the fixed blog drawable at 32 dp square.
			int dimension = AppUtils.dpToPx(context, 32);
			imageHelper.displayFromResource(R.drawable.ic_indicator_map_alert_blog, holder.profileImage,
					dimension, dimension);
		}
	}

	/**
	 * Setting the holder as the tag is what lets getView's recycling branch find it again.
	 */
	private void initViews(View convertView, NotificationViewHolder holder) {
		holder.mainLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_main_notification_single);
		holder.sourceIcon = (ImageView) convertView
				.findViewById(R.id.iv_user_login_type);
		holder.profileImage = (ImageView) convertView
				.findViewById(R.id.iv_circular_image_view_profile_item);
		holder.messageView = (TextView) convertView
				.findViewById(R.id.tv_notif_message);
		holder.timeView = (TextView) convertView.findViewById(R.id.time_mins);
		convertView.setTag(holder);
	}

}
