/*
 * Builds a popup view that summarizes one social timeline entry: author, time, reply and like
 * counts, avatar, emoticon, source badge and report type. The constructor inflates the layout once
 * and loads the report and emoticon lookup tables from resources. createView then fills that same
 * view from the timeline and returns it, so repeated calls reuse one view. Report codes, names and
 * images are held as parallel lists that share an index, and emoticon names and images are held
 * the same way.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnelia.map.R;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

public class TimelinePopup {

	/**
	 * Inflated once in the constructor, and every createView call returns this same instance.
	 */
	private View rootView;
	private	TRFSocialTimeline timeline;
	/**
	 * The library loader handles avatar URLs that match the two patterns in loadProfilePic, and
	 * avatarLoader handles all other URLs and the default avatar.
	 */
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private ImageLoader avatarLoader;
	Activity activity;
	
	private ArrayList<String> emoticonNames;
	private ArrayList<Integer> emoticonImageIds;
	/**
	 * Parallel to reportTypeCodes and reportTypeImageIds: index i in each list describes the same
	 * report type.
	 */
	private ArrayList<String> reportTypeNames;
	private ArrayList<String> reportTypeCodes;
	private ArrayList<Integer> reportTypeImageIds;

	
	public TimelinePopup(Activity activity, TRFSocialTimeline timeline) {
		super();
		this.activity = activity;
		this.timeline = timeline;
		rootView = this.activity.getLayoutInflater().inflate(R.layout.layout_event_poupu, null);
		avatarLoader = ImageLoader.getInstance(activity);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		
		
		// Must run before createView or setEmoticon, which both read the lists it fills.
		loadReportResources(activity);
	}
	
	public View createView() {
		// Any exception while filling is printed, and the partly filled view is still returned.
		try {
			// With a null timeline the view is returned as it was last filled.
			if (this.timeline!=null) {
				TRFSocialTimeline tLine = this.timeline;
				TextView title = (TextView) rootView.findViewById(R.id.list_item_text_title);
				title.setText(tLine.getUsername());
				TextView time = (TextView) rootView.findViewById(R.id.time_mins);
				time.setText(tLine.getTime());
				TextView replyCount = (TextView) rootView.findViewById(R.id.replyCount);
				replyCount.setText(String.valueOf(tLine.getReplyCount()));
				TextView likeCount = (TextView) rootView.findViewById(R.id.likeCount);
				likeCount.setText(String.valueOf(tLine.getLikesCount()));
				ImageView imageView;
				
			    imageView = (ImageView) rootView.findViewById(R.id.circular_image_view_profile_item);
					loadProfilePic(imageView, tLine);
					
				imageView = (ImageView) rootView.findViewById(R.id.emoticon);
				setEmoticon(imageView, ((TextView) rootView.findViewById(R.id.emoticonText)), tLine);
				imageView = (ImageView) rootView.findViewById(R.id.time_nearby);
				setSourceIcon(imageView, tLine);
				
				
				RelativeLayout autoReportLayout = (RelativeLayout)rootView
						.findViewById(R.id.autoReportView);
				
				
				TextView commentText = (TextView)rootView.findViewById(R.id.reportTypeLoc);
				TextView subtitle = (TextView)rootView.findViewById(R.id.list_item_text_child);
				
				
				
				ImageView likeButton = (ImageView)rootView.findViewById(R.id.like);
				if(tLine.isLiked())
					likeButton.setSelected(true);
				else
					likeButton.setSelected(false);
				
				commentText.setText("");
				// the text update holds the user's text and, after a '|', the text shown next to the report type
				String[] userComment = tLine.getTextUpdate().split("\\|");
				// A text of just "|" splits into an empty array, because split drops trailing
				// empty strings. The subtitle then keeps whatever it showed before.
				if(userComment.length>0){
					subtitle.setText(userComment[0]);
					subtitle.setVisibility(View.VISIBLE);
					if(userComment[0].isEmpty())
						subtitle.setVisibility(View.GONE);
					if(userComment.length>1)
						commentText.setText(userComment[1]);
				}
				
				
				
				Integer reportTypeCode = tLine.getUpdateType();
				// The code is compared as a string against the resource codes. A null update type
				// would throw here and end filling through the outer catch.
				int reportTypeIndex = reportTypeCodes.indexOf(reportTypeCode.toString());
				TextView reportTypeTextView = (TextView)rootView.findViewById(R.id.reportType);
				
				ImageView reportTypeView = (ImageView)rootView.findViewById(R.id.reportCircleView);
					// The report row is shown first and hidden again when no code matches, so a
					// reused view never keeps an earlier state. For example, with codes "1" and
					// "5", type 5 gives index 1, and the row shows name 1 followed by " @" and
					// image 1.
					autoReportLayout.setVisibility(View.VISIBLE);
					if(reportTypeIndex!=-1)
					{
						reportTypeTextView.setText(reportTypeNames.get(reportTypeIndex)+" @");
						reportTypeView.setImageBitmap
						(BitmapFactory.decodeResource(activity.getResources(),
								reportTypeImageIds.get(reportTypeIndex).intValue()));
					}else{
						autoReportLayout.setVisibility(View.GONE);
					}
					
				
				 new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.build();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	public void loadProfilePic(ImageView imageView, TRFSocialTimeline tLine) {
		// A null or empty URL falls through to the default avatar drawn from resources.
		if (tLine.getProfilepicURL() != null && !tLine.getProfilepicURL().isEmpty()) {
			String profilePicUrl = tLine.getProfilepicURL();
			// Matching URLs are cached in memory and on disk, decoded as RGB_565 at two bytes per
			// pixel, and downsampled by powers of two.
			if(profilePicUrl.contains("http://graph.facebook.com/") || profilePicUrl.contains("google")){
				DisplayImageOptions fbToCircularImageOption = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(tLine.getProfilepicURL(), imageView, fbToCircularImageOption);
			} else {
				// The 32 dp size is converted by AppUtils.dpToPx and used as both the width and
				// the height. The default avatar is passed alongside the URL.
				int pixel = AppUtils.dpToPx(activity, 32);
				avatarLoader.displayFromUrl(profilePicUrl, imageView, Integer.valueOf(R.drawable.ic_indicator_default_user_32), pixel, pixel);
			}
		} else {
			int pixel = AppUtils.dpToPx(activity, 32);
			avatarLoader.displayFromResource(Integer.valueOf(R.drawable.ic_indicator_default_user_32), imageView, pixel, pixel);
		}
	}
	/**
	 * Compares the emoticon case-insensitively against the first eight loaded names in order, and
	 * the first match picks the image at the same index. Reaching a branch needs at least that
	 * many entries in emoticonNames. If no name matches, the image stays visible with whatever
	 * bitmap it already had.
	 */
	public void setEmoticon(ImageView cardGalExpImg, TextView emoticonText, TRFSocialTimeline tline) {
		Context context = activity;
		// Made visible first so that a view hidden by an earlier call shows again.
		cardGalExpImg.setVisibility(View.VISIBLE);
	 if (tline.getEmotics() != null && !tline.getEmotics().isEmpty()) {
	 emoticonText.setText(tline.getEmotics());
		  if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(0))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(0).intValue()));
			  
				  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(1))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(1).intValue()));
			  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(2))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(2).intValue()));
			  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(3))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(3).intValue()));
			  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(4))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(4).intValue()));
			  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(5)) || tline.getEmotics().equalsIgnoreCase("I am Running Late") ){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(5).intValue()));
			  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(6))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(6).intValue()));
			  
		  }else if(tline.getEmotics().equalsIgnoreCase(emoticonNames.get(7))){
			  cardGalExpImg.setImageBitmap(BitmapFactory.decodeResource
						(context.getResources(), emoticonImageIds.get(7).intValue()));
		  }
	 } else {
		 // No emoticon hides the image and clears its text.
		 cardGalExpImg.setVisibility(View.GONE);
		 emoticonText.setText("");
	 }
	 }
	
	
/**
 * Reads five typed arrays into the lookup lists. A resource entry that is not a reference gives -1
 * as its image id.
 */
public void loadReportResources(Context context){
		
		reportTypeNames = new ArrayList<String>();
		final TypedArray reportNameArray = context.getResources()
				.obtainTypedArray(R.array.report_type_name_ids);
		
		reportTypeCodes = new ArrayList<String>();
		final TypedArray reportCodeArray = context.getResources()
				.obtainTypedArray(R.array.report_type_codes);
		
		reportTypeImageIds = new ArrayList<Integer>();
		final TypedArray reportTypeImageIdsArray = context.getResources()
				.obtainTypedArray(R.array.report_type_image_ids_medium);
		
		this.emoticonNames = new ArrayList<String>();
		final TypedArray emoticonNamesArray = context.getResources()
				.obtainTypedArray(R.array.emotics_name_details);
		
		emoticonImageIds = new ArrayList<Integer>();
		final TypedArray emoticonImageIdsArray = context.getResources()
				.obtainTypedArray(R.array.emotics_image_ids);
		
		// The loop is bounded by the name array, so the code and image arrays need at least as
		// many entries.
		for (int i = 0; i < reportNameArray.length(); i++) {
		
			reportTypeNames.add(reportNameArray.getString(i));
			reportTypeCodes.add(reportCodeArray.getString(i));
			reportTypeImageIds.add(reportTypeImageIdsArray.getResourceId(i,-1));
		
		}
		// Recycled right after reading, because the TypedArrays are not needed once copied into
		// the lists.
		reportNameArray.recycle();
		reportCodeArray.recycle();
		reportTypeImageIdsArray.recycle();
		
		// Emoticon images are read by the count of emoticon names, keeping both lists the same
		// length.
		for (int i = 0; i < emoticonNamesArray.length(); i++) {
			
			emoticonNames.add(emoticonNamesArray.getString(i));
			emoticonImageIds.add(emoticonImageIdsArray.getResourceId(i,
					-1));
		}
		emoticonNamesArray.recycle();
		emoticonImageIdsArray.recycle();

	}

/**
 * Maps source codes 1 to 6 to a badge, and codes 4, 5 and 6 share the default user icon. Any other
 * code leaves the previous drawable in place.
 */
public void setSourceIcon(ImageView imageView, TRFSocialTimeline tLine) {
	 Context context = activity;
	if(tLine.getSource() == 1)
	{
		 imageView.setImageDrawable(context.getResources().getDrawable(
                 R.drawable.ic_indicator_batch_garrerel));
	}else if(tLine.getSource() == 2)
	{
		 imageView.setImageDrawable(context.getResources().getDrawable(
                 R.drawable.ic_indicator_batch_twitter));
	}
	else if(tLine.getSource() == 3)
	{
		 imageView.setImageDrawable(context.getResources().getDrawable(
                 R.drawable.ic_indicator_batch_varified));
	}
	else if(tLine.getSource() == 4)
	{
		 imageView.setImageDrawable(context.getResources().getDrawable(
                 R.drawable.ic_indicator_default_user_32));
	}
	else if(tLine.getSource() == 5)
	{
		 imageView.setImageDrawable(context.getResources().getDrawable(
                 R.drawable.ic_indicator_default_user_32));
	}
	else if(tLine.getSource() == 6)
	{
		 imageView.setImageDrawable(context.getResources().getDrawable(
                 R.drawable.ic_indicator_default_user_32));
	}
	
	
}
}
