/*
 * Builds the rows of a list of timeline replies, each row filled from one TRFReplies item. The
 * constructor loads two parallel resource arrays, emoticon names and drawable ids, and reads the
 * signed-in user id. getView then inflates a fresh row, fills in the text, emoticon, source
 * indicator and like state, and lays out up to four attached images in one of four arrangements
 * chosen by how many there are. Each image view carries the row's URL list as its tag and this
 * adapter as its click listener, so onClick can open the image viewer at the tapped slot.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnelia.map.R;
import com.evnelia.map.TRFImageViewerActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.core.TRFReplies;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter is also the click listener for every attached-image view it binds, so one instance
 * handles image taps for all rows.
 */
public class TimelineReplyAdapter extends ArrayAdapter implements View.OnClickListener{
	

	
	/**
	 * Cast to Activity in getView and when reading the screen width, so the adapter must be built
	 * with an Activity context.
	 */
	private Context context;
	private int layoutResId;
	/**
	 * The same list passed to the ArrayAdapter superclass; getCount, getItem and getView all index
	 * into it directly.
	 */
	private List<TRFReplies> replies;
	/**
	 * Parallel to emoticonIds: the name at index i matches the drawable resource id at the same
	 * index.
	 */
	private ArrayList<String> emoticonNames;
	private ArrayList<Integer> emoticonIds;
	private int selectedIndex = -1;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Reassigned on every bind that has attachments, so it holds only the URL list of the most
	 * recently bound row; click handling reads the URL list from the view tag instead.
	 */
	private ArrayList<String> imageUrls;
	private ImageLoader imageFetcher;
	/**
	 * Stays 0 unless a non-empty display name exists when the adapter is built; 0 then means no
	 * known user in the ownership check.
	 */
	private long userId;
	/**
	 * Fills the emoticon tables once per adapter, so getView only compares strings and decodes the
	 * matching drawable.
	 */
	public TimelineReplyAdapter(Context context, int layoutResourceId,
			List objects) {
		super(context, layoutResourceId, objects);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.replies = objects;
		imageFetcher = ImageLoader.getInstance(context);
		emoticonNames = new ArrayList<String>();
		TypedArray emoticonsNamesArray = context.getResources().obtainTypedArray(R.array.emotics_name_details);
		emoticonIds = new ArrayList<Integer>();
		TypedArray emoticonsIdsArray = context.getResources().obtainTypedArray(R.array.emotics_image_ids);
		// Loops over the length of the names array and reads the id array at the same index, which
		// keeps the two lists the same length and aligned.
		for(int count=0;count<emoticonsNamesArray.length();count++) {
			emoticonNames.add(emoticonsNamesArray.getString(count));
			// A missing or non-resource entry becomes -1 rather than throwing.
			emoticonIds.add(emoticonsIdsArray.getResourceId(count, -1));
		}
		
		// TypedArrays are shared resources and must be recycled once their values are copied into
		// the lists.
		emoticonsNamesArray.recycle();
		emoticonsIdsArray.recycle();
		// The user id is read from preferences only when a display name is stored; with no name or
		// an empty name, userId keeps its default of 0.
		if(AppUtils.getUserDisplayName(context)!=null && !AppUtils.getUserDisplayName(context).equalsIgnoreCase("")) {
			userId = AppPreferences.getLong(context, "UserId", 0L);
		}
	}
	
	@Override
	public int getCount() {
		// Counts the adapter's own list, not the superclass copy, so changes to that list show up
		// once the adapter is told to refresh.
		return replies.size();
	}
	
	@Override
	public Object getItem(int location) {
		return getReply(location);
	}
	
	
	/**
	 * Typed version of getItem; an out-of-range position throws from List.get.
	 */
	public TRFReplies getReply(int position){
		return replies.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		
		// Uses the list position as the id, so ids are not stable when items are added or removed.
		return position;
	}
	
	/**
	 * Each call inflates a new row and binds it fully; any recycled convertView is ignored, so no
	 * state carries over from an earlier row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutHolder holder = null;
		
		final TRFReplies data = (TRFReplies) replies.get(position);
		String density = AppUtils.getDensityBucket(context);
		
		// A new row view is inflated for every position
		convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_timeline_reply, parent, false);
		// The holder is built and read back in the same call; it only groups the looked-up views
		// for this row.
		holder = new LayoutHolder(this);
		
		// The view ids in the layout do not match the holder field names, so these lookups define
		// which widget each field controls.
		holder.divider     = (View) convertView.findViewById(R.id.list_item_child);
		holder.root     = (LinearLayout) convertView.findViewById(R.id.outer_relative);
		
		holder.icon = (ImageView) convertView.findViewById(R.id.emoticon);
		holder.time	= (TextView) convertView.findViewById(R.id.emoticonText);
		holder.subtitle = (TextView) convertView.findViewById(R.id.list_item_text_child);
		holder.title    = (TextView) convertView.findViewById(R.id.list_item_text_title);
		holder.emoticonIcon = (ImageView) convertView.findViewById(R.id.time_nearby);
		holder.replyCountText = (TextView) convertView.findViewById(R.id.time_mins);
		holder.likeCountText = (TextView) convertView.findViewById(R.id.likeCount);
		holder.reportIcon = (ImageView) convertView.findViewById(R.id.circular_image_view_profile_item);
		
		holder.autoReportLayout = (LinearLayout) convertView.findViewById(R.id.photosPlaceHolderHorizontal);
		holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.photosPlaceHolderVerticalOne);
		holder.footerLayout = (LinearLayout) convertView.findViewById(R.id.photosPlaceHolderVerticalTwo);
		holder.sourceIcon=(ImageView) convertView.findViewById(R.id.photosVerticalOne);
		holder.badgeIcon=(ImageView) convertView.findViewById(R.id.photosVerticalTwo);
		holder.statusIcon=(ImageView) convertView.findViewById(R.id.photosVerticalThree);
		holder.avatarIcon=(ImageView) convertView.findViewById(R.id.photosVerticalFour);
		
		holder.likeButton = (ImageButton) convertView.findViewById(R.id.likeOnReplyPost);
		holder.shareButton = (ImageButton) convertView.findViewById(R.id.deleteReplyItem);

		// Storing the holder as the row tag and reading it back at the line below yields the same
		// object.
		convertView.setTag(holder);
		// Both buttons carry the reply item itself as their tag, so a click handler set elsewhere
		// can find which reply the button belongs to.
		holder.likeButton.setTag(data);
		holder.shareButton.setTag(data);
		
		 holder = (LayoutHolder) convertView.getTag();
		 
		 // Any exception during binding is printed and swallowed, and the row is returned with
		 // whatever was filled in before the failure.
		 try {
			 String textUpdate = data.getTextUpdate();
			 
			holder.title.setText(data.getUsername());
			
				// The source indicator is always shown; the source checks below choose its image.
				holder.emoticonIcon.setVisibility(View.VISIBLE);
			holder.replyCountText.setText(data.getTime());

			holder.subtitle.setText(textUpdate);
			
			// The row is styled as the user's own and shows the delete button when the known user
			// id equals the reply's user id, or when the item flags itself as the user's own post;
			// with userId 0 only the flag counts.
			if((userId != 0 && (userId == data.getUserID())) || data.isMyOwnPost()) {
				holder.root.setBackgroundResource(R.drawable.list_item_user_card_selector);
				holder.shareButton.setVisibility(View.VISIBLE); // Delete option is available only for that post created by the posted user
			}
			
			// A source update id of "-1" hides the like and delete buttons
			if(data.getSourceUpdateId().equalsIgnoreCase("-1")) {
				// This runs after the ownership check, so it overrides it and hides the delete
				// button even on the user's own reply.
				holder.likeButton.setVisibility(View.GONE);
				holder.shareButton.setVisibility(View.INVISIBLE);
			}
			
			// A null or empty emoticon hides the icon and clears its label; otherwise the raw text
			// becomes the label.
			if(data.getEmotics()!=null && !data.getEmotics().isEmpty()) {
				holder.time.setText(data.getEmotics()); 
				// Compares case-insensitively with the first eight configured names in order and
				// decodes the drawable at the first matching index; text matching none of them
				// leaves the icon as the layout defines it.
				if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(0))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(0));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(1))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(1));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(2))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(2));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(3))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(3));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(4))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(4));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(5))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(5));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(6))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(6));
					holder.icon.setImageBitmap(bitmap);
				}else if(data.getEmotics().equalsIgnoreCase(emoticonNames.get(7))) {
					Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), emoticonIds.get(7));
					holder.icon.setImageBitmap(bitmap);
				}
				
			}
			else {
				holder.icon.setVisibility(View.GONE);
				holder.time.setText("");
			}
			
			// Source codes 1 to 3 each get their own indicator drawable, 4 to 6 share the default
			// user drawable, and any other value keeps the layout's image.
			if(data.getSource()==1) {
				// Garrerel
				holder.emoticonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_batch_garrerel));
			} else if(data.getSource() ==2) {
				// Twitter
				holder.emoticonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_batch_twitter));
			}else if(data.getSource()==3) {
				// Verified
				holder.emoticonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_batch_varified));
			}
			else if(data.getSource() ==4) {
				holder.emoticonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32));
			}
			else if(data.getSource() ==5) {
				holder.emoticonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32));
			}

			else if(data.getSource() ==6) {
				holder.emoticonIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32));
			}
			
			// The like count is shown as a plain decimal number, e.g. 12 becomes "12".
			holder.likeCountText.setText(Integer.toString(data.getLikesCount()));
			
			// Only sets the selected state here; the final like state is set again after the likes
			// list is checked below.
			if(data.isLiked()) {
				holder.likeButton.setSelected(true);
			}
			
			// The avatar is loaded only when a profile URL is present, cached in memory and on
			// disk, and decoded as RGB_565, two bytes per pixel, with power-of-two downsampling to
			// limit memory.
			if(data.getProfilepicURL()!=null&& !data.getProfilepicURL().isEmpty()) {
				DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.build();
				imageLoader.getInstance().displayImage(data.getProfilepicURL(), holder.reportIcon,imageOptions);
			}
			
			/*
			 * Attached images placeholder
			 */
			if(data.getImgUrl()!=null&& !data.getImgUrl().isEmpty()) {
				// Attachment URLs are read from this list by position below; the switch only
				// handles counts of 1 to 4.
				imageUrls = data.getImgUrl();
				
				// Attachments are cached on disk but not in memory, and the view is not cleared
				// before loading.
				DisplayImageOptions options = new DisplayImageOptions.Builder().delayBeforeLoading(0).resetViewBeforeLoading(false).cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
						.build();
				// With a count outside 1 to 4 no case runs, so all four image views stay visible
				// with nothing loaded into them.
				int imageCount = imageUrls.size();
				
				 // Converts 120 dp to pixels with rounding, e.g. density 2.0 gives 2.0 * 120 + 0.5
				 // = 240.5, truncated to 240 px; half-height images use 240 / 2 = 120 px.
				 final int imageHeight = (int)(context.getResources().getDisplayMetrics().density * 120 +0.5f);  // Done this to match with height=120dp
				 
				// Every image view carries the full URL list, so a tap can open the viewer with
				// all of the row's images.
				holder.sourceIcon.setTag(data.getImgUrl());
				holder.badgeIcon.setTag(data.getImgUrl());
				holder.statusIcon.setTag(data.getImgUrl());
				holder.avatarIcon.setTag(data.getImgUrl());
				
				
				// Clicks go to this adapter's onClick, which chooses the start index from the
				// tapped view's id.
				holder.sourceIcon.setOnClickListener(this);
				holder.badgeIcon.setOnClickListener(this);
				holder.statusIcon.setOnClickListener(this);
				holder.avatarIcon.setOnClickListener(this);
				
				holder.sourceIcon.setAdjustViewBounds(true);
				holder.badgeIcon.setAdjustViewBounds(true);
				holder.statusIcon.setAdjustViewBounds(true);
				holder.avatarIcon.setAdjustViewBounds(true);
				
				// One params object with fixed 4 px margins is shared by several image views
				// below; changing it affects every view it was given to.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(4, 4, 4, 4);
				
				// Everything starts visible, and each case then hides the slots it does not use.
				holder.footerLayout.setVisibility(View.VISIBLE);
				holder.sourceIcon.setVisibility(View.VISIBLE);
				holder.badgeIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.avatarIcon.setVisibility(View.VISIBLE);
				
				switch (imageCount) {
				// One image: the first column takes the full width, the second column and the
				// other slot in the first column are hidden, and the image uses the full 120 dp
				// height, center-cropped.
				case 1:
					
					holder.detailLayout.setLayoutParams(params);

					holder.footerLayout.setVisibility(View.GONE);

					// settings for First Image of multi-image set (Vertical) in
					// layout
					holder.badgeIcon.setVisibility(View.GONE);

					holder.sourceIcon.setMaxHeight(imageHeight);
					holder.sourceIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					holder.sourceIcon.setLayoutParams(params);
					
					// Local paths are loaded from file, remote ones with a size suffix
					if (!imageUrls.get(0).contains("http")) {
						// A URL without "http" is treated as a local file and decoded with both
						// bounds set to the screen width.
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						// Display.getSize exists from API 13; older devices fall back to the
						// deprecated getWidth.
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						// Local files go through the app's own loader with no extra options;
						// remote URLs use the universal image loader further down.
						imageFetcher.displayFromFile(imageUrls.get(0), holder.sourceIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							// Images from source 2 are requested by adding the ":medium" suffix to
							// the stored URL.
							String twitterImage = imageUrls.get(0) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.sourceIcon,options);
						} else {
							// Insert the density bucket before the file extension
							String[] url = imageUrls.get(0).split("\\.(?=[^\\.]+$)");
							// Splits at the last dot only and inserts the density bucket before
							// the extension, e.g. "a/b.c.jpg" with "xhdpi" becomes
							// "a/b.c_xhdpi.jpg"; a URL with no dot has no url[1] and throws,
							// ending the bind through the catch.
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.sourceIcon,options);
						}
					}
					
					
					break;
				// Two images: the two columns share the width equally, with the first image in the
				// first slot and the second in the third slot, both at full height.
				case 2:
					// A weight sum of 1 with each column weighted 0.5 splits the available width
					// in half.
					holder.autoReportLayout.setWeightSum(1);

					LinearLayout.LayoutParams horizontal = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,
							0.5f);
					holder.detailLayout.setLayoutParams(horizontal);

					holder.footerLayout.setLayoutParams(horizontal);

					// settings for First Image of multi-image set (Vertical) in
					// layout
					holder.badgeIcon.setVisibility(View.GONE);
					holder.avatarIcon.setVisibility(View.GONE);

					holder.sourceIcon.setMaxHeight(imageHeight);
					holder.sourceIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.sourceIcon.setLayoutParams(params);
					
					// Same local-or-remote choice as for the single image, applied to the first
					// URL.
					if (!imageUrls.get(0).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(0), holder.sourceIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(0) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.sourceIcon,options);
						} else {
							String[] url = imageUrls.get(0).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.sourceIcon,options);
						}
					}

					// settings for 2nd Image of multi-image set (Vertical)
					holder.statusIcon.setMaxHeight(imageHeight);
					// The second image uses the full height so both columns match.
					holder.statusIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.statusIcon.setLayoutParams(params);

					if (!imageUrls.get(1).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(1), holder.statusIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(1) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.statusIcon,options);
						} else {
							String[] url = imageUrls.get(1).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.statusIcon,options);
						}
					}
					break;

				// Three images: the first fills its column at full height, and the second and
				// third share the other column at half height each.
				case 3:
					holder.autoReportLayout.setWeightSum(1);

					LinearLayout.LayoutParams horizontallayout1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,
							0.5f);
					holder.detailLayout.setLayoutParams(horizontallayout1);

					holder.footerLayout.setLayoutParams(horizontallayout1);

					// settings for First Image of multi-image set (Vertical) in
					// layout
					holder.badgeIcon.setVisibility(View.GONE);

					// The first image keeps the full 120 dp height, about the height of the two
					// half-height images stacked.
					holder.sourceIcon.setMaxHeight(imageHeight);
					holder.sourceIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.sourceIcon.setLayoutParams(params);

					if (!imageUrls.get(0).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(0), holder.sourceIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(0) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.sourceIcon,options);
						} else {
							String[] url = imageUrls.get(0).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.sourceIcon,options);
						}
					}
					// Horizontal Layout

					LinearLayout.LayoutParams horizontal1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							0.5f);
					holder.statusIcon.setLayoutParams(horizontal1);

					holder.avatarIcon.setLayoutParams(horizontal1);

					// settings for 2nd Image of multi-image set (Horizontal)
					holder.statusIcon.setMaxHeight((imageHeight) / 2);
					// The second and third images are capped at half the height, e.g. 120 px at
					// density 2.0.
					holder.statusIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.statusIcon.setLayoutParams(params);

					if (!imageUrls.get(1).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(1), holder.statusIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(1) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.statusIcon,options);
						} else {
							String[] url = imageUrls.get(1).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.statusIcon,options);
						}
					}

					// settings for 3rd Image of multi-image set (Horizontal)
					holder.avatarIcon.setMaxHeight((imageHeight) / 2);
					holder.avatarIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.avatarIcon.setLayoutParams(params);

					if (!imageUrls.get(2).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(2), holder.avatarIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(2) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.avatarIcon,options);
						} else {
							String[] url = imageUrls.get(2).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.avatarIcon,options);
						}
					}

					break;
				// Four images: both columns get half the width, and all four slots show at half
				// height, two per column.
				case 4:
					// Same equal split as in the two- and three-image cases.
					holder.autoReportLayout.setWeightSum(1);
					// Vertical Layout

					LinearLayout.LayoutParams vertical = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,
							0.5f);
					holder.detailLayout.setLayoutParams(vertical);
					holder.footerLayout.setLayoutParams(vertical);

					// Horizontal Layout
					LinearLayout.LayoutParams horizontallayout = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
							0.5f);
					holder.sourceIcon.setLayoutParams(horizontallayout);

					holder.badgeIcon.setLayoutParams(horizontallayout);

					// settings for 1st Image of multi-image set (Horizontal)
					// in
					// layout
					holder.sourceIcon.setMaxHeight((imageHeight) / 2);
					// Each of the four slots is capped at half height so a column holds two images
					// in the full 120 dp.
					holder.sourceIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.sourceIcon.setLayoutParams(params);

					if (!imageUrls.get(0).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(0), holder.sourceIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(0) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.sourceIcon,options);
						} else {
							String[] url = imageUrls.get(0).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.sourceIcon,options);
						}
					}

					// settings for 2nd Image of multi-image set (Horizontal)
					// in
					// layout
					holder.badgeIcon.setMaxHeight((imageHeight) / 2);
					holder.badgeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.badgeIcon.setLayoutParams(params);

					if (!imageUrls.get(1).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}
	
						imageFetcher.displayFromFile(imageUrls.get(1), holder.badgeIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(1) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.badgeIcon,options);
						} else {
							String[] url = imageUrls.get(1).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.badgeIcon,options);
						}
					}

					// The second column's two slots are laid out here, after the first column's
					// images start loading.
					holder.statusIcon.setLayoutParams(horizontallayout);

					holder.avatarIcon.setLayoutParams(horizontallayout);

					// settings for 3rd Image of multi-image set (Horizontal)
					// layout
					holder.statusIcon.setMaxHeight((imageHeight) / 2);
					holder.statusIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.statusIcon.setLayoutParams(params);

					if (!imageUrls.get(2).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(2), holder.statusIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(2) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.statusIcon,options);
						} else {
							String[] url = imageUrls.get(2).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.statusIcon,options);
						}
					}

					// settings for 4th Image of multi-image set (Horizontal)
					// layout
					holder.avatarIcon.setMaxHeight((imageHeight) / 2);
					holder.avatarIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					params.setMargins(4, 4, 4, 4);
					holder.avatarIcon.setLayoutParams(params);

					if (!imageUrls.get(3).contains("http")) {
						Point size = new Point();
						WindowManager w = ((Activity) context)
								.getWindowManager();

						int screenWidth = 0;
						if (android.os.Build.VERSION.SDK_INT >= 13) {
							w.getDefaultDisplay().getSize(size);
							screenWidth = size.x;
						} else {
							Display d = w.getDefaultDisplay();
							screenWidth = d.getWidth();
						}

						imageFetcher.displayFromFile(imageUrls.get(3), holder.avatarIcon, null,
								screenWidth, screenWidth);
					} else {
						if(data.getSource() == 2) {
							String twitterImage = imageUrls.get(3) + ":medium";
							imageLoader.getInstance().displayImage(twitterImage,holder.avatarIcon,options);
						} else {
							String[] url = imageUrls.get(3).split("\\.(?=[^\\.]+$)");
							String loadImageFromUrl = url[0]+"_"+density+"."+url[1];
							imageLoader.getInstance().displayImage(loadImageFromUrl,holder.avatarIcon,options);
						}
					}

					break;
				}
				
			} else {
				// Without attachments the whole image area is removed from the layout.
				holder.autoReportLayout.setVisibility(View.GONE);
			}
			
			// If the known user's id is among the reply's likes, the item is marked liked; the
			// flag is stored on the item, so it stays set on later binds.
			if(data.getLikesArr()!=null) {
				for(int count = 0; count<data.getLikesArr().size() ; count++) {
					// Each entry must parse as a long; a non-numeric entry throws, and the catch
					// then skips the like-state update below.
					if(userId == Long.parseLong(data.getLikesArr().get(count))) {
						data.setLiked(true);
					}
				}
			}
			
			// Sets the selected state both ways, so it reflects the item's current flag after the
			// likes check.
			if(data.isLiked()) {
				holder.likeButton.setSelected(true);
			} else {
				holder.likeButton.setSelected(false);
			}
			
			
		 } catch(Exception e) {
			 e.printStackTrace();
		 }
		// Returns the newly inflated row, even after a binding failure.
		return convertView;
	}
	
	// Opens the image viewer on the given image of the list
			private void openImageViewer(ArrayList<String> photosList, int imgCount) {
				// Passes the full URL list and the index to start from as extras to the image
				// viewer activity.
				Intent mImageViewer = new Intent(context, TRFImageViewerActivity.class);
				mImageViewer.putExtra("TIMELINE_IMGURL", photosList);
				mImageViewer.putExtra("TIMELINE_IMGURL_COUNT", imgCount);
				context.startActivity(mImageViewer);
			}
		
			@Override
			public void onClick(View v) {
				// Each of the four image slot ids maps to a fixed start index, 0 to 3; the view's
				// tag must be the URL list set in getView, and any other id is ignored.
				switch (v.getId()) {
				case R.id.photosVerticalOne:
					openImageViewer(((ArrayList<String>) v.getTag()),0);
					break;
				case R.id.photosVerticalTwo:
					openImageViewer(((ArrayList<String>) v.getTag()),1);
					break;
				case R.id.photosVerticalThree:
					openImageViewer(((ArrayList<String>) v.getTag()),2);
					break;
				case R.id.photosVerticalFour:
					openImageViewer(((ArrayList<String>) v.getTag()),3);
					break;
				default:
					break;
				}

			}
			
	
}
