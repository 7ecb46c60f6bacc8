/*
 * Binds a list of social timeline posts to card rows in a list view. Each row shows author, time,
 * body text and location, a report type badge, an emoticon, a source badge, like and reply counts,
 * a profile picture and up to four photos. The constructor loads parallel resource arrays for
 * report types and emoticons, plus the signed-in user's id; getView uses the arrays to pick badge
 * names and icons and the id to highlight the user's own posts. getView inflates a row or reuses a
 * recycled one through its TimelineViewHolder, resets the text fields to placeholders, then hands
 * each part to a bind helper. Photos first go through the two-argument bindPhotoView, which
 * prepares options, tags and visibility, and then through one per-slot bindPhotoView call per URL.
 * Tapping a photo reads the URL list from its tag and opens the image viewer at that photo's
 * index.
 */
package com.garrerel.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.evnelia.map.R;
import com.evnelia.map.TRFImageViewerActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.common.log.Logger;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as the click listener on the photo views and as the touch listener
 * on the body text; its scroll listener method does nothing.
 */
public class SocialTimelineAdapter extends ArrayAdapter implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnScrollChangedListener {
    private Context context;
    /**
     * Same list handed to the ArrayAdapter superclass; getCount, getTimeline and getView read it
     * directly, so it must be non-null before getView or getTimeline runs.
     */
    private List<TRFSocialTimeline> timelines;
    /**
     * Project image helper used for photo paths without http and for the default profile icon;
     * http images go through the Universal Image Loader singleton instead.
     */
    private ImageLoader imageHelper;
    private int layoutResource;
    /**
     * Zero means no user id was loaded; getView matches a post to the user by id only when this is
     * non-zero.
     */
    private long currentUserId;
    /**
     * Overwritten with the photo list of whichever item was bound last, so it carries no per-row
     * state.
     */
    private ArrayList<String> imageUrls;
    /**
     * reportTypeCodes, reportTypeNames and reportTypeImageIds are parallel: the index found for a
     * code in this list selects the name and icon at the same index.
     */
    private ArrayList<String> reportTypeCodes;
    private ArrayList<String> reportTypeNames;
    private ArrayList<Integer> reportTypeImageIds;
    /**
     * emoticonNames and emoticonImageIds are parallel; bindEmoticon reads indices 0 to 7 of both.
     */
    private ArrayList<String> emoticonNames;
    private ArrayList<Integer> emoticonImageIds;

    /**
     * Resource arrays and the user id are loaded once here; if the signed-in user changes later,
     * loadUserId has to run again for own-post highlighting to follow.
     */
    public SocialTimelineAdapter(Context context, int layoutResource, List timelines) {
        super(context, layoutResource, timelines);

        this.layoutResource = layoutResource;
        this.context = context;
        this.timelines = timelines;

        this.imageHelper = ImageLoader.getInstance(context);
        loadReportTypesAndEmoticons(context);
        loadUserId(context);
    }

    /**
     * Reads the stored UserId only when a non-empty display name exists; otherwise the field keeps
     * its previous value, which is 0 on a new adapter. A missing stored id also yields 0 through
     * the default.
     */
    public void loadUserId(Context context) {

        // Load the UserName From the Settings
        String userName = AppUtils.getUserDisplayName(context);

        // If Valid Then Load the UserId
        if (userName != null && !userName.equalsIgnoreCase("")) {
            currentUserId = AppPreferences.getLong(context, "UserId", 0L);
        }
    }

    /**
     * Fills the report type and emoticon lists from typed resource arrays. The report loop is
     * bounded by the name array's length, so the code and medium icon arrays must be at least that
     * long; an entry that is not a resource gives -1 from getResourceId.
     */
    public void loadReportTypesAndEmoticons(Context context) {

        reportTypeNames = new ArrayList<String>();
        TypedArray tempValues = context.getResources().obtainTypedArray(R.array.report_type_name_ids);
        reportTypeCodes = new ArrayList<String>();
        TypedArray tempStrings = context.getResources().obtainTypedArray(R.array.report_type_codes);
        reportTypeImageIds = new ArrayList<Integer>();
        TypedArray tempIcons = context.getResources().obtainTypedArray(R.array.report_type_image_ids_medium);

        this.emoticonNames = new ArrayList<String>();
        TypedArray tempString = context.getResources().obtainTypedArray(R.array.emotics_name_details);
        emoticonImageIds = new ArrayList<Integer>();
        TypedArray emoticIcons = context.getResources().obtainTypedArray(R.array.emotics_image_ids);

        for (int i = 0; i < tempValues.length(); i++) {
            reportTypeNames.add(tempValues.getString(i));
            reportTypeCodes.add(tempStrings.getString(i));
            reportTypeImageIds.add(tempIcons.getResourceId(i, -1));
        }

        // Each TypedArray is recycled only after all its values are read, because a recycled array
        // must not be accessed again.
        tempValues.recycle();
        tempStrings.recycle();
        tempIcons.recycle();

        // The emoticon loop is bounded by the name array, so the icon array needs at least as many
        // entries.
        for (int i = 0; i < tempString.length(); i++) {
            emoticonNames.add(tempString.getString(i));
            emoticonImageIds.add(emoticIcons.getResourceId(i, -1));
        }

        tempString.recycle();
        emoticIcons.recycle();
    }

    /**
     * Delegates to ArrayAdapter unchanged, so attached list views redraw from timelines after the
     * list is edited.
     */
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();

    }

    /**
     * A null list reports zero rows, so an adapter without data never calls into timelines.
     */
    public int getCount() {
        return (timelines != null) ? timelines.size() : 0;
    }

    public Object getItem(int position) {
        return getTimeline(position);
    }

    /**
     * No bounds check: a position outside 0 to size-1 throws IndexOutOfBoundsException from the
     * list.
     */
    public TRFSocialTimeline getTimeline(int position) {
        return timelines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds one row. The density and width buckets are read on each call and passed to the photo
     * loader to build size-specific URLs. The context must be an Activity, because inflation uses
     * its layout inflater.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        String density = AppUtils.getDensityBucket(context);
        String screenWidth = AppUtils.getScreenWidthBucket(context);
        TimelineViewHolder holder;
        TRFSocialTimeline timeline = timelines.get(position);

        // A new row gets a holder filled by bindViews, which also stores it as the row tag; a
        // recycled row gets that holder back from its tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.list_item_interactive_timeline, parent, false);

            holder = new TimelineViewHolder(this);
            bindViews(convertView, holder);
        } else {
            holder = (TimelineViewHolder) convertView.getTag();
        }

        // Placeholders are set first because a recycled row still shows the previous item's
        // values. Any exception in this block is printed and the row is returned as bound up to
        // that point, so one bad item does not stop the list from drawing.
        try {

            holder.titleText.setText("A Garrerel User");
            holder.reportTypeLocText.setText("");
            holder.timeMinsText.setText("Few seconds ago");
            holder.childText.setText("");
            holder.childText.setOnTouchListener(this);

            // The text update is split on '|'. The first part is the body and the second is the
            // location. For example, "Jam ahead|Main Road" gives body "Jam ahead" and location
            // "Main Road". An empty first part, as in "|Main Road", hides the body. A null text
            // update is treated as empty.
            String textUpdate = timeline.getTextUpdate() != null ? timeline.getTextUpdate() : "";
            String[] childArray = textUpdate.split("\\|");

            if (childArray.length > 0) {
                // The body is set and shown, then hidden again right away when the first part is
                // empty.
                holder.childText.setText(childArray[0]);
                holder.childText.setVisibility(View.VISIBLE);

                if (childArray[0].isEmpty()) {
                    holder.childText.setVisibility(View.GONE);
                }

                // Java's split drops trailing empty parts, so "Jam ahead|" yields one part and the
                // location keeps the blank set above.
                if (childArray.length > 1) {
                    holder.reportTypeLocText.setText(childArray[1]);
                }
            }

            // Setup Report Type
            Integer updateType = timeline.getUpdateType();
            // The numeric type is matched as its decimal string against the codes; for example,
            // type 3 looks up "3". A null type throws here, and the catch below ends binding for
            // the row.
            int index = reportTypeCodes.indexOf(updateType.toString());

            // The badge is made visible first so that a recycled row whose badge was hidden shows
            // it again when a code matches; unknown codes hide it.
            holder.autoReportView.setVisibility(View.VISIBLE);

            if (index != -1) {
                String text = reportTypeNames.get(index);

                // The matched name is followed by " @" so it reads ahead of the location text.
                holder.reportTypeText.setText(text + " @");
                // The icon is decoded from resources on every bind of the row.
                Bitmap drawable = BitmapFactory.decodeResource(context.getResources(), reportTypeImageIds.get(index));
                holder.reportCircleView.setImageBitmap(drawable);
            } else {
                holder.autoReportView.setVisibility(View.GONE);
            }

            // Setup Like Button Check for Liked User
            holder.likeButton.setSelected(timeline.isLiked());

            // Setup Source of the Timeline
            holder.timeNearbyIcon.setVisibility(View.VISIBLE);

            // These overwrite the placeholder title and time set at the top of the block.
            holder.timeMinsText.setText(timeline.getTime());
            holder.titleText.setText(timeline.getUsername());

            // Setup Emoticon
            bindEmoticon(holder, timeline);
            // Setup Source

            bindSourceIcon(holder, timeline);

            // Setup Control Tags
            holder.shareButton.setTag(timeline);
            // The share, like and reply buttons and the location text carry the timeline item as
            // their tag, so a handler can get the post from the view it receives.
            holder.likeButton.setTag(timeline);
            holder.replyButton.setTag(timeline);

            holder.reportTypeLocText.setTag(timeline);

            // Tag the reply button found in the enclosing layout
            View topLayout = (View) holder.outerLayout.getParent();
            // Finds the view with id reply under the parent of outerLayout and tags it with the
            // same item; this goes through the row's view tree rather than through the holder.
            topLayout.findViewById(R.id.reply).setTag(timeline);
            // Highlight User Post

            holder.outerLayout.setBackgroundResource(R.drawable.list_item_card_selector);
            // The card background and share icon are reset to the default look on each bind, so a
            // recycled own-post row does not keep its highlight.
            holder.shareButton.setImageResource(R.drawable.ic_indicator_feed_share);

            // A post counts as the user's own when a non-zero loaded id equals the post's user id,
            // or when the post is flagged as own; it then gets the user card background and an
            // overflow icon in place of the share icon.
            if ((currentUserId != 0 && currentUserId == timeline.getUserID()) || timeline.isMyOwnPost()) {
                holder.outerLayout.setBackgroundResource(R.drawable.list_item_user_card_selector);
                holder.shareButton.setImageResource(R.drawable.ic_indicator_overflow_horizontal);
            }

            // Setup Like and Reply Count
            holder.likeCountText.setText(Integer.toString(timeline.getLikesCount()));
            holder.replyCountText.setText(Integer.toString(timeline.getReplyCount()));

            // Only a count of exactly 1 is singular: 0 shows "0 replies", 1 shows "1 reply" and 2
            // shows "2 replies".
            if (timeline.getReplyCount() == 1) {
                holder.replyCountConcatText.setText("reply");
            } else {
                holder.replyCountConcatText.setText("replies");
            }

            // Bind Profile picture
            bindProfilePicture(holder, timeline);
            // Stays null when the post has no photos; otherwise it holds the options built by the
            // two-argument bindPhotoView.
            DisplayImageOptions imageOptions = null;

            // Setup URL Image
            if (timeline.getImgUrl() == null || timeline.getImgUrl().isEmpty()) {
                // Hide Parent Layout
                holder.photosHorizontalLayout.setVisibility(View.GONE);
            } else {
                // This call has to come before the count switch: it makes all four photo views and
                // the second vertical layout visible, and the switch then hides the ones that
                // count does not use.
                imageOptions = bindPhotoView(holder, timeline);
                // Converts 120 dp to pixels, rounding to nearest; at density 2.0 this gives 240.5,
                // truncated to 240, and at 1.5 it gives 180. The three- and four-photo layouts cap
                // stacked cells at half of this, 120 at density 2.0.
                int maxPixels = (int) (120 * getContext().getResources().getDisplayMetrics().density + 0.5f);
                String mediaURL1 = "", mediaURL2 = "", mediaURL3 = "", mediaURL4 = "";
                imageUrls = timeline.getImgUrl();
                // Only counts 1 to 4 are handled; with 5 or more, neither switch matches and no
                // photo is requested.
                int size = imageUrls.size();

                // Copies the first size URLs into mediaURL1 to mediaURL4; the unused ones stay
                // empty.
                switch (size) {
                    case 1:
                        mediaURL1 = imageUrls.get(0);
                        break;
                    case 2:
                        mediaURL1 = imageUrls.get(0);
                        mediaURL2 = imageUrls.get(1);
                        break;
                    case 3:
                        mediaURL1 = imageUrls.get(0);
                        mediaURL2 = imageUrls.get(1);
                        mediaURL3 = imageUrls.get(2);
                        break;
                    case 4:
                        mediaURL1 = imageUrls.get(0);
                        mediaURL2 = imageUrls.get(1);
                        mediaURL3 = imageUrls.get(2);
                        mediaURL4 = imageUrls.get(3);
                        break;
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins are given in raw pixels, not dp.
                layoutParams.setMargins(4, 4, 4, 4);

                // One photo: photoOne alone at full width. Two: photoOne and photoThree shown,
                // with photoTwo and photoFour hidden. Three: photoOne at full cap, with photoThree
                // and photoFour at half cap. Four: all four shown at half cap, with URLs 1 to 4
                // going to slots 1 to 4 in order.
                switch (size) {
                    case 1:
                        // With one photo, the first vertical layout takes the full width and the
                        // second vertical layout is hidden.
                        holder.photosVerticalOneLayout.setLayoutParams(layoutParams);
                        holder.photosVerticalTwoLayout.setVisibility(View.GONE);

                        holder.photoTwo.setVisibility(View.GONE);

                        // Minimum and maximum height are both 120 dp, so the single photo is shown
                        // at that height and cropped to fill.
                        holder.photoOne.setMinimumHeight(maxPixels);
                        holder.photoOne.setMaxHeight(maxPixels);

                        holder.photoOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder.photoOne.setLayoutParams(layoutParams);
                        Logger.error("mediaURL", mediaURL1);
                        bindPhotoView(holder, density, timeline, mediaURL1, imageOptions, 1, screenWidth);
                        break;
                    case 2:
                        // A weight sum of 1 with 0.5 weight on each vertical layout splits the row
                        // width evenly between them.
                        holder.photosHorizontalLayout.setWeightSum(1);
                        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                        holder.photosVerticalOneLayout.setLayoutParams(layoutparams1);
                        holder.photosVerticalTwoLayout.setLayoutParams(layoutparams1);

                        holder.photoTwo.setVisibility(View.GONE);
                        holder.photoFour.setVisibility(View.GONE);

                        holder.photoOne.setMaxHeight(maxPixels);

                        // ImageView Set ScaleType
                        holder.photoOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoOne.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL1, imageOptions, 1, screenWidth);

                        holder.photoThree.setMaxHeight(maxPixels);

                        // ImageView Set ScaleType
                        holder.photoThree.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoThree.setLayoutParams(layoutParams);

                        // The second URL goes to slot 3, which is photoThree.
                        bindPhotoView(holder, density, timeline, mediaURL2, imageOptions, 3, screenWidth);

                        break;
                    case 3:
                        holder.photosHorizontalLayout.setWeightSum(1);
                        LinearLayout.LayoutParams layoutparams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                        holder.photosVerticalOneLayout.setLayoutParams(layoutparams3);
                        holder.photosVerticalTwoLayout.setLayoutParams(layoutparams3);

                        holder.photoTwo.setVisibility(View.GONE);

                        holder.photoOne.setMaxHeight(maxPixels);

                        // ImageView Set ScaleType
                        holder.photoOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoOne.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL1, imageOptions, 1, screenWidth);

                        LinearLayout.LayoutParams layoutparams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                        holder.photoThree.setLayoutParams(layoutparams2);
                        holder.photoFour.setLayoutParams(layoutparams2);

                        // Each stacked cell is capped at half of maxPixels, so the two together
                        // match the single photoOne cell beside them.
                        holder.photoThree.setMaxHeight(maxPixels / 2);

                        // ImageView Set ScaleType
                        holder.photoThree.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoThree.setLayoutParams(layoutParams);

                        // The second and third URLs go to slots 3 and 4.
                        bindPhotoView(holder, density, timeline, mediaURL2, imageOptions, 3, screenWidth);

                        holder.photoFour.setMaxHeight(maxPixels / 2);

                        // ImageView Set ScaleType
                        holder.photoFour.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoFour.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL3, imageOptions, 4, screenWidth);

                        break;
                    case 4:
                        holder.photosHorizontalLayout.setWeightSum(1);
                        LinearLayout.LayoutParams layoutparams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
                        holder.photosVerticalOneLayout.setLayoutParams(layoutparams4);
                        holder.photosVerticalTwoLayout.setLayoutParams(layoutparams4);

                        LinearLayout.LayoutParams layoutparams5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
                        holder.photoOne.setLayoutParams(layoutparams5);
                        holder.photoTwo.setLayoutParams(layoutparams5);

                        holder.photoOne.setMaxHeight(maxPixels / 2);

                        // ImageView Set ScaleType
                        holder.photoOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoOne.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL1, imageOptions, 1, screenWidth);

                        holder.photoTwo.setMaxHeight(maxPixels / 2);

                        // ImageView Set ScaleType
                        holder.photoTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoTwo.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL2, imageOptions, 2, screenWidth);

                        holder.photoThree.setLayoutParams(layoutparams5);
                        holder.photoFour.setLayoutParams(layoutparams5);

                        holder.photoThree.setMaxHeight(maxPixels / 2);

                        // ImageView Set ScaleType
                        holder.photoThree.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoThree.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL3, imageOptions, 3, screenWidth);

                        holder.photoFour.setMaxHeight(maxPixels / 2);

                        // ImageView Set ScaleType
                        holder.photoFour.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Set Margin to ImageView
                        layoutParams.setMargins(4, 4, 4, 4);

                        // Set ImageView Params
                        holder.photoFour.setLayoutParams(layoutParams);

                        bindPhotoView(holder, density, timeline, mediaURL4, imageOptions, 4, screenWidth);

                        break;
                }
            }

            if (timeline.isLiked()) {
                holder.likeButton.setSelected(true);
            } else {
                holder.likeButton.setSelected(false);
            }
        } catch (Exception e) {
            // The stack trace is printed and not rethrown, so the row keeps whatever was set
            // before the failure.
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Loads one URL into slot 1 to 4, which is photoOne to photoFour; any other slot number leaves
     * photoView null.
     */
    public void bindPhotoView(TimelineViewHolder holder, String density,
                              TRFSocialTimeline timeline, String mediaURL, DisplayImageOptions imageOptions,
                              int position, String screenWidth) {

        ImageView photoView = null;

        switch (position) {
            case 1:
                photoView = holder.photoOne;
                break;

            case 2:
                photoView = holder.photoTwo;
                break;

            case 3:
                photoView = holder.photoThree;
                break;

            case 4:
                photoView = holder.photoFour;
                break;
        }

        // URLs containing http get a size suffix inserted before the extension. Source 2 uses only
        // the density bucket, and every other source puts the screen width bucket first. With
        // density bucket d and width bucket w, .../pic.jpg becomes .../pic_d.jpg for source 2 and
        // .../pic_w_d.jpg otherwise.
        if (mediaURL.contains("http")) {
            // Insert the size suffix before the file extension
            if (timeline.getSource() == 2) {
                // The regex matches only the last dot with no further dot after it, so the split
                // yields the part before the extension and the extension itself. A URL with no
                // such dot gives one part, and str[1] then throws, which getView's catch absorbs.
                String str[] = mediaURL.split("\\.(?=[^\\.]+$)");
                String tmp = str[0] + "_" + density + "." + str[1];
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(tmp, photoView, imageOptions);
            } else {
                String str[] = mediaURL.split("\\.(?=[^\\.]+$)");
                String tmp = str[0] + "_" + screenWidth + "_" + density + "." + str[1];
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(tmp, photoView, imageOptions);
            }

        } else {
            // Other paths go to the project ImageLoader, sized to the screen width in both
            // dimensions. API 13 and later read that width with Display.getSize, and older
            // versions use getWidth.
            Point size = new Point();
            final WindowManager wManager = ((Activity) context).getWindowManager();
            int width;
            if (Build.VERSION.SDK_INT >= 13) {
                wManager.getDefaultDisplay().getSize(size);
                width = size.x;
            } else {
                width = wManager.getDefaultDisplay().getWidth();
            }

            imageHelper.displayFromUrl(mediaURL, photoView, null, width, width);
        }
    }

    /**
     * Prepares a row for photos and returns the display options used for every slot. It shows the
     * photo container, tags each photo view with the full URL list, registers this adapter as each
     * view's click listener, and makes all four views visible for getView to hide per count.
     */
    public DisplayImageOptions bindPhotoView(TimelineViewHolder holder, TRFSocialTimeline timeline) {

        DisplayImageOptions imageOptions = null;

        // Setup URL Image
        imageUrls = timeline.getImgUrl();

        // Show Parent Layout
        holder.photosHorizontalLayout.setVisibility(View.VISIBLE);

        // No delay; clear the view before loading so a recycled cell does not show its old image
        // in the meantime; cache in memory and on disk; downsample by powers of two; decode as
        // RGB_565 at two bytes per pixel.
        imageOptions =
                new DisplayImageOptions.Builder()
                        .delayBeforeLoading(0)
                        .resetViewBeforeLoading(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .displayer(new SimpleBitmapDisplayer()).build();

        // The disk cache sits in the library's cache directory for this context with no size
        // limit. The configuration is built and passed to init on every call, and the same
        // singleton also loads profile pictures.
        final File cacheDir = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .writeDebugLogs()
                .defaultDisplayImageOptions(imageOptions)
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
                .imageDownloader(new com.nostra13.universalimageloader.core.download.BaseImageDownloader(context))
                .build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config);

        // Each view gets the whole list rather than one URL, so onClick can hand the list to the
        // viewer and open it at that view's index.
        holder.photoOne.setTag(timeline.getImgUrl());
        holder.photoTwo.setTag(timeline.getImgUrl());
        holder.photoThree.setTag(timeline.getImgUrl());
        holder.photoFour.setTag(timeline.getImgUrl());

        holder.photoOne.setOnClickListener(this);
        holder.photoTwo.setOnClickListener(this);
        holder.photoThree.setOnClickListener(this);
        holder.photoFour.setOnClickListener(this);

        // Adjust ImageView Bounds
        holder.photoOne.setAdjustViewBounds(true);
        // Max heights set in getView only apply to image views with adjusted bounds, so all four
        // views set it.
        holder.photoTwo.setAdjustViewBounds(true);
        holder.photoThree.setAdjustViewBounds(true);
        holder.photoFour.setAdjustViewBounds(true);

        holder.photosVerticalTwoLayout.setVisibility(View.VISIBLE);
        holder.photoOne.setVisibility(View.VISIBLE);
        holder.photoTwo.setVisibility(View.VISIBLE);
        holder.photoThree.setVisibility(View.VISIBLE);
        holder.photoFour.setVisibility(View.VISIBLE);

        return imageOptions;

    }

    /**
     * A non-empty URL loads through Universal Image Loader with the default user icon as
     * placeholder; a null or empty URL shows that icon at 32 dp through the project helper.
     */
    public void bindProfilePicture(TimelineViewHolder holder, TRFSocialTimeline timeline) {
        if (timeline.getProfilepicURL() != null && !timeline.getProfilepicURL().isEmpty()) {
            String profilepicURL = timeline.getProfilepicURL();


            // Both branches build the same options and make the same call, so this URL test does
            // not change what is shown.
            if (profilepicURL.contains("http://graph.facebook.com/") || profilepicURL.contains("google"))

            {
                DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .displayer(new SimpleBitmapDisplayer())
                        .showImageOnLoading(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32))
                        .build();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(timeline.getProfilepicURL(), holder.profileImageView, displayOptions);

            } else {
                DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .displayer(new SimpleBitmapDisplayer())
                        .showImageOnLoading(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32))
                        .build();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(timeline.getProfilepicURL(), holder.profileImageView, displayOptions);

            }
        } else {
            // Converts 32 dp to pixels, used for both decode bounds.
            int maxPixels = AppUtils.dpToPx(context, 32);

            imageHelper.displayFromResource(R.drawable.ic_indicator_default_user_32, holder.profileImageView, maxPixels, maxPixels);
        }
    }

    /**
     * The label is matched case-insensitively against the first eight loaded names, so
     * emotics_name_details needs at least eight entries; a shorter array throws
     * IndexOutOfBoundsException, which getView catches.
     */
    public void bindEmoticon(TimelineViewHolder holder, TRFSocialTimeline timeline) {

        holder.emoticonView.setVisibility(View.VISIBLE);

        // The view is made visible first so recycled rows show it again; a null or empty label
        // then hides it and clears the text.
        if (timeline.getEmotics() == null || timeline.getEmotics().isEmpty()) {
            holder.emoticonView.setVisibility(View.GONE);
            holder.emoticonText.setText("");
        } else {

            holder.emoticonText.setText(timeline.getEmotics());

            if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(0))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(0));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(1))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(1));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(2))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(2));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(3))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(3));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(4))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(4));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(5)) || timeline.getEmotics().equalsIgnoreCase("I am Running Late")) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(5));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(6))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(6));
                holder.emoticonView.setImageBitmap(icon);
            } else if (timeline.getEmotics().equalsIgnoreCase(emoticonNames.get(7))) {
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), emoticonImageIds.get(7));
                holder.emoticonView.setImageBitmap(icon);
            } else {
                // An unmatched label keeps its text and a visible view but clears the icon, so a
                // recycled row does not show the previous one.
                holder.emoticonView.setImageDrawable(null);
            }
        }
    }

    /**
     * Picks the source badge: sources 1, 2 and 3 each have their own icon, 4 to 6 share the
     * default user icon, and any other value leaves the icon from the row's last bind.
     */
    public void bindSourceIcon(TimelineViewHolder holder, TRFSocialTimeline timeline) {
        if (timeline.getSource() == 1) {
            holder.timeNearbyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_batch_garrerel));
        } else if (timeline.getSource() == 2) {
            holder.timeNearbyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_batch_twitter));
        } else if (timeline.getSource() == 3) {
            holder.timeNearbyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_batch_varified));
        } else if (timeline.getSource() == 4) {
            holder.timeNearbyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32));
        } else if (timeline.getSource() == 5) {
            holder.timeNearbyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32));
        } else if (timeline.getSource() == 6) {
            holder.timeNearbyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_indicator_default_user_32));
        }
    }

    /**
     * Looks up every child view once per inflated row and stores the holder as the row tag, which
     * getView reads back for recycled rows. An id missing from the layout leaves that field null.
     */
    public void bindViews(View row, TimelineViewHolder holder) {

        holder.listItemChild = row.findViewById(R.id.list_item_child);
        holder.outerLayout = (LinearLayout) row.findViewById(R.id.outer_relative);
        holder.reportTypeText = ((TextView) row.findViewById(R.id.reportType));
        holder.reportTypeLocText = ((TextView) row.findViewById(R.id.reportTypeLoc));
        holder.reportCircleView = ((ImageView) row.findViewById(R.id.reportCircleView));
        holder.emoticonView = ((ImageView) row.findViewById(R.id.emoticon));
        holder.emoticonText = ((TextView) row.findViewById(R.id.emoticonText));
        holder.childText = ((TextView) row.findViewById(R.id.list_item_text_child));

        holder.titleText = ((TextView) row.findViewById(R.id.list_item_text_title));
        holder.timeNearbyIcon = ((ImageView) row.findViewById(R.id.time_nearby));
        holder.timeMinsText = ((TextView) row.findViewById(R.id.time_mins));

        holder.likeCountText = ((TextView) row.findViewById(R.id.likeCount));
        holder.replyCountText = ((TextView) row.findViewById(R.id.replyCount));
        holder.likeCountConcatText = ((TextView) row.findViewById(R.id.likeCountConcatString));
        holder.replyCountConcatText = ((TextView) row.findViewById(R.id.replyCountConcatString));

        holder.profileImageView = (ImageView) row.findViewById(R.id.circular_image_view_profile_item);
        holder.autoReportView = ((RelativeLayout) row.findViewById(R.id.autoReportView));
        holder.replyButton = (ImageButton) row.findViewById(R.id.reply);
        holder.likeButton = (ImageButton) row.findViewById(R.id.like);
        holder.shareButton = (ImageButton) row.findViewById(R.id.share);

        // Url Based Holders
        holder.photosHorizontalLayout = (LinearLayout) row.findViewById(R.id.photosPlaceHolderHorizontal);
        holder.photosVerticalOneLayout = (LinearLayout) row.findViewById(R.id.photosPlaceHolderVerticalOne);
        holder.photosVerticalTwoLayout = (LinearLayout) row.findViewById(R.id.photosPlaceHolderVerticalTwo);
        holder.photoOne = (ImageView) row.findViewById(R.id.photosVerticalOne);
        holder.photoTwo = (ImageView) row.findViewById(R.id.photosVerticalTwo);
        holder.photoThree = (ImageView) row.findViewById(R.id.photosVerticalThree);
        holder.photoFour = (ImageView) row.findViewById(R.id.photosVerticalFour);

        row.setTag(holder);
    }

    /**
     * Passes the URL list and the index to open first. It uses the same context as the rows, which
     * getView requires to be an Activity.
     */
    private void openImageViewer(ArrayList<String> mediaURLs, int postion, View v) {

        Intent i = new Intent(context, TRFImageViewerActivity.class);
        i.putExtra("TIMELINE_IMGURL", mediaURLs);
        i.putExtra("TIMELINE_IMGURL_COUNT", postion);
        context.startActivity(i);
    }

    /**
     * The adapter is the click listener only on the four photo views, whose tag is the URL list.
     * The view id picks the start index: photoOne to photoFour open indices 0 to 3.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        ArrayList<String> mediaURLs = (ArrayList<String>) v.getTag();
        switch (id) {

            case R.id.photosVerticalOne:
                openImageViewer(mediaURLs, 0, v);
                break;

            case R.id.photosVerticalTwo:
                openImageViewer(mediaURLs, 1, v);
                break;

            case R.id.photosVerticalThree:
                openImageViewer(mediaURLs, 2, v);
                break;

            case R.id.photosVerticalFour:
                openImageViewer(mediaURLs, 3, v);
                break;
        }
    }

    /**
     * Returning false leaves the touch unconsumed, so the body text handles it as it would without
     * a listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Required by the scroll listener interface; it does nothing.
     */
    @Override
    public void onScrollChanged() {
    }

}
