/*
 * Shows one timeline post in full: body text, report type and place, emoticon, author picture,
 * source badge, up to four photos, and two tabs (replies and "useful" likes) that share one
 * ListView. onCreate reads the intent extras and resource arrays, then either hands the post to
 * showTimeline or fetches it by push id; showTimeline stores it and calls startSdkService, which
 * fills the views and starts the reply and like loads whose results arrive in onRepliesLoaded and
 * onLikesLoaded. Likes and unlikes change the screen at once and are recorded as FailedOperation
 * entries in state NEW instead of being sent here. Counts and like state go back to the caller
 * through setResult, and deleting the post finishes with its id. The static likesList is shared by
 * every instance of the activity.
 */
package com.evnelia.map;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.DeleteReportAsync;
import com.garrerel.common.nio.aysncTasks.GetPushDetailAsync;
import com.garrerel.common.nio.aysncTasks.GetTimelineActivitiesForSpecificUpdatesAsync;
import com.garrerel.common.nio.aysncTasks.GetTimelineRepliesForSpecificUpdatesAync;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;
import com.garrerel.common.adapter.LikesListAdapter;
import com.garrerel.common.adapter.TimelineReplyAdapter;
import com.garrerel.core.TRFLikes;
import com.garrerel.core.TRFReplies;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the detail of the item selected in the timeline list.
 */
@TargetApi(14)
public class TRFListDetailActivity extends BaseActivity implements
		View.OnClickListener, PopupMenu.OnMenuItemClickListener {
	TextView listItemChildText, emoticonText;
	TextView titleText;

	private ImageView timeNearbyIcon;
	private ImageView reportCircleImage;
	private TextView reportTypeLocText;
	private TextView reportTypeText;
	private TextView timeMinsText;
	private ImageView profileImage;
	private ImageButton shareButton;

	private LinearLayout reportMetaLayout;
	private LinearLayout outerLayout;
	private ImageView emoticonImage;
	/**
	 * Copies taken from the post in showTimeline and used for titles and share text; textUpdate
	 * keeps only the part before the first '|', and secondaryText is set to "" in onCreate.
	 */
	String username, textUpdate, secondaryText, time;
	private ImageButton replyButton, likesButton, likeReplyButton, editButton,
			deleteButton, deleteReplyButton;
	private LinearLayout emptyListLayout;
	private RadioButton likesRadio, replyRadio;
	private ListView repliesListView;
	private Typeface typeface;
	/**
	 * Set by deleteReplyOnClickReplyList so that onRefresh treats the finished delete as a reply
	 * delete rather than a post delete; onRefresh clears it again at its end.
	 */
	private boolean replyDeleteMode;

	private LinearLayout composeBoxLayout;
	private LinearLayout photosHorizontalHolder;
	private LinearLayout photosVerticalOneHolder;
	private LinearLayout photosVerticalTwoHolder;
	private ImageView photoVerticalOne;
	private ImageView photoVerticalTwo;
	private ImageView photoVerticalThree;
	private ImageView photoVerticalFour;
	private TimelineReplyAdapter repliesAdapter;
	private LikesListAdapter likesAdapter;
	private ArrayList<TRFReplies> repliesList;
	/**
	 * Static, so it is shared by all instances of this activity and outlives each one.
	 * showTimeline resets it to null, onLikesLoaded replaces it, and showLikes reads null as "not
	 * loaded" and shows the no-connection message.
	 */
	public static ArrayList<TRFLikes> likesList;
	private TRFSocialTimeline selectedTimeline;
	private TRFListDetailActivity activity;
	/**
	 * One result Intent reused by updateLikesCount, which puts the current "Like Count" on it
	 * before each setResult call.
	 */
	private Intent resultIntent;
	private TextView firstToLikeText, firstToReplyText;
	private ImageView noLikesImage, noRepliesImage;
	/**
	 * Raw emoticon label of the post; compared case-insensitively with emoticNames to choose an
	 * image.
	 */
	private String emotics;
	/**
	 * Parallel lists filled together in onCreate: index i of reportTypeCodes, reportTypeNames and
	 * reportTypeImageIds describe the same report type, so they must stay the same length and
	 * order.
	 */
	private ArrayList<String> reportTypeCodes;
	private ArrayList<String> reportTypeNames;
	private ArrayList<Integer> reportTypeImageIds;
	/**
	 * Parallel lists like the report type ones: emoticNames.get(i) is shown with
	 * emoticImageIds.get(i).
	 */
	private ArrayList<String> emoticNames;
	private ArrayList<Integer> emoticImageIds;
	/**
	 * Like count of the reply last tapped in likeReplyOnClick.
	 */
	private int replyLikesCount;
	/**
	 * Reply taken from the tag of the tapped view; used by reply like, unlike and delete.
	 */
	private TRFReplies selectedReply;
	RelativeLayout autoReportView;
	private ArrayList<String> imageUrls;
	private TRFSocialTimeline timeline;
	private ScrollView scrollView;
	private com.garrerel.common.image.ImageLoader imageLoader;
	private Toolbar toolbar;
	/**
	 * True while the last like tap was on a reply; updateLikesCount then toggles that reply and
	 * redraws the replies list on a decrease instead of the likes list.
	 */
	private boolean replyLikeMode;
	private String userName;
	private String userProfileImageUri;
	private long userId;
	/**
	 * Snapshot of the post's like count taken in likeOnClick before any change; an unlike is
	 * refused when it is 0 or less, so the count cannot go below zero.
	 */
	private int pendingLikeCount;
	private boolean shareDeepLink;

	/**
	 * Handles of the running loads. loadReplies cancels the previous replies task before starting
	 * another, so a cancelled AsyncTask does not deliver its result through onPostExecute.
	 */
	private AsyncTask<String, Integer, ArrayList<TRFLikes>> activitiesLoadTask;
	private AsyncTask<String, Integer, ArrayList<TRFReplies>> replyLoadTask;

	// Push Notification
	private String pushId;
	private String pushMessage;
	
	ProgressDialog loadingDialog = null; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// The layout must be set before bindViews, since every findViewById there reads from
			// it.
			setContentView(R.layout.activity_timeline_item_detail);

			// The brand name is styled over its full length with FontSpan; startSdkService later
			// replaces this title with "Report".
			SpannableString s = new SpannableString(AppUtils.brandName);
			s.setSpan(new FontSpan(this, ""), 0, s.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			AppUtils.applyActionBarYellow(
					getSupportActionBar(), s);
			bindViews();

			// The starting intent must carry extras with TIMELINE_DETAILS or TIMELINE_PUSH_ID.
			// Without them, the exception is logged below and the screen stays unfilled.
			Bundle extras = getIntent().getExtras();

			// getBoolean gives false when the extra is missing.
			boolean isShareDeepLink = extras.getBoolean("SHARE_DEEP_LINK");
			shareDeepLink = isShareDeepLink;

			secondaryText = "";

			screenSource = extras.getString("TIMELINE_SCREEN_SRC");
			// Expected as "lat,lng"; it is parsed into latLng at the end of onCreate.
			locationLatLngText = (String) extras.get("TIMELINE_LOCATION_LATLNG");

			imageLoader = com.garrerel.common.image.ImageLoader.getInstance(this);

			// Either extra may be absent; a null pushId skips the analytics event and the push
			// fetch below.
			pushId = (String) extras.get("TIMELINE_PUSH_ID");
			pushMessage = (String) extras.get("PUSH_MESSAGE");

			// A missing screen source becomes "" so the field is not null.
			if (screenSource == null) {
				screenSource = "";
			}

			Logger.error("TIMELINE_DETAILS", username + textUpdate
					+ secondaryText);

			reportTypeNames = new ArrayList<String>();

			// The three arrays are read with the same index i and bounded by the names array; if
			// codes or images are shorter, getString or getResourceId fails and the catch below
			// logs it.
			TypedArray names = this.getResources().obtainTypedArray(
					R.array.report_type_name_ids);
			reportTypeCodes = new ArrayList<String>();

			TypedArray codes = this.getResources().obtainTypedArray(
					R.array.report_type_codes);

			reportTypeImageIds = new ArrayList<Integer>();
			TypedArray imgs = this.getResources().obtainTypedArray(
					R.array.report_type_image_ids_medium);

			for (int i = 0; i < names.length(); i++) {
				reportTypeNames.add(names.getString(i));
				reportTypeCodes.add((codes.getString(i)));
				// getResourceId returns the -1 default when an entry is not a resource reference.
				reportTypeImageIds.add(imgs.getResourceId(i, -1));
			}
			// TypedArrays must be recycled once read; they are pooled by the resources system.
			names.recycle();
			codes.recycle();
			imgs.recycle();

			emoticNames = new ArrayList<String>();

			TypedArray emoticItemNames = this.getResources()
					.obtainTypedArray(R.array.emotics_name_details);

			emoticImageIds = new ArrayList<Integer>();
			TypedArray imgIds = this.getResources().obtainTypedArray(
					R.array.emotics_image_ids);

			// Same paired reading as the report types: one name and one image id per index.
			for (int i = 0; i < emoticItemNames.length(); i++) {
				emoticNames.add(emoticItemNames.getString(i));
				emoticImageIds.add(imgIds.getResourceId(i, -1));

			}

			emoticItemNames.recycle();
			imgIds.recycle();

			// Only a push-opened screen is logged to analytics first. A push about no post carries
			// no timeline: its post is fetched, then fills the screen the same way.
			resultIntent = new Intent();
			if (pushId != null)
				trackPushOpened();
			System.out.println("Came from Timeline.....");
			// The instanceof test also guards the cast, so a missing or differently typed extra
			// falls through to the push fetch; with neither extra nothing fills the screen.
			if (extras.get("TIMELINE_DETAILS") instanceof TRFSocialTimeline)
				showTimeline((TRFSocialTimeline) extras.get("TIMELINE_DETAILS"));
			else if (pushId != null)
				new GetPushDetailAsync(this, false).execute(pushId);
			activity = TRFListDetailActivity.this;

			// Example: "12.5,77.6" gives lat 12.5 and lng 77.6. A value without a comma makes
			// locArr[1] throw, and the catch below logs it.
			if (locationLatLngText != null && !locationLatLngText.equals("")) {
				String locArr[] = locationLatLngText.split(",");
				String lat = locArr[0];
				String lng = locArr[1];

				latLng = new TRF_LATLNG(Double.parseDouble(lat),
						Double.parseDouble(lng));
			}
		} catch (Exception e) {
			// Any failure during setup is only logged; the activity stays open with whatever was
			// filled so far.
			Logger.logStackTrace(this.getClass().getName(), e);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The dialog is dismissed and dropped when the activity pauses so it is not left on the
		// window of a screen that is going away.
		if(progressDialog2 != null && progressDialog2.isShowing())
			progressDialog2.dismiss();
		
		progressDialog2 = null;
	}

	private String screenSource;
	private String locationLatLngText;
	private TRF_LATLNG latLng;

	private void trackPushOpened() {
		// City comes from preferences and is "" when none is stored; the push text is the
		// PUSH_MESSAGE extra, which may be null.
		String city = AppPreferences.getString(getApplicationContext(),
				"profileCity", "");

		HashMap<String, Object> map = new HashMap<>();
		map.put("City", city);
		map.put("Push Type", "Newsfeed Alert");
		map.put("Push Text", pushMessage);

		AnalyticsHelper.trackEventWithData("Push Message Opened", map);

	}

	/**
	 * Fills the screen with the post.
	 */
	public void showTimeline(TRFSocialTimeline timeline) {
		// The post is kept in a field because nearly every other method reads it, and it stays
		// null until this runs; onBackPressed checks for that.
		this.timeline = timeline;
		// Clearing the static list keeps a previous post's likes from showing; showLikes reads
		// null as not loaded until onLikesLoaded supplies the new list.
		likesList = null;

		username = timeline.getUsername();

		// A null text becomes "" so the split below and later splits cannot fail on null.
		textUpdate = timeline.getTextUpdate();
		if (timeline.getTextUpdate() == null)
			textUpdate = "";

		// The text has the form "body|location". Example: "Jam ahead|Main St" keeps "Jam ahead".
		// The length check matters because "|" splits to an empty array, as trailing empty strings
		// are dropped.
		String split[] = textUpdate.split("\\|");
		if (split.length > 0)

			textUpdate = split[0];
		time = timeline.getTime();

		emotics = timeline.getEmotics();

		// Activity type 2 opens on the likes tab; type 1 and any other value open on replies.
		// setChecked does not fire onClick, so the lists appear when the loads finish and check
		// which tab is checked.
		if (timeline.getActivityType() == 1) {

			replyRadio.setChecked(true);

		} else if (timeline.getActivityType() == 2) {

			likesRadio.setChecked(true);
		} else {
			replyRadio.setChecked(true);
		}
		// The rest of the filling, including the reply and like loads, happens in startSdkService.
		startSdkService();
	}

	/**
	 * Binds views to activity
	 */
	private void bindViews() {

		// All views are looked up once here and kept in fields; later code assumes these ids exist
		// in the layout.
		scrollView = (ScrollView) findViewById(R.id.rlMain);

		listItemChildText = (TextView) findViewById(R.id.list_item_text_child);

		titleText = (TextView) findViewById(R.id.list_item_text_title);

		emoticonText = (TextView) findViewById(R.id.emoticonText);

		timeNearbyIcon = (ImageView) findViewById(R.id.time_nearby);

		shareButton = (ImageButton) findViewById(R.id.share);

		timeMinsText = (TextView) findViewById(R.id.time_mins);

		reportMetaLayout = (LinearLayout) findViewById(R.id.reportMetaDataHolder);

		outerLayout = (LinearLayout) findViewById(R.id.outer_relative);

		reportTypeText = (TextView) findViewById(R.id.reportType);
		reportTypeLocText = (TextView) findViewById(R.id.reportTypeLoc);
		reportCircleImage = (ImageView) findViewById(R.id.reportCircleView);
		emoticonImage = (ImageView) findViewById(R.id.emoticon);
		profileImage = (ImageView) findViewById(R.id.circular_image_view_detail_profile);

		autoReportView = (RelativeLayout) findViewById(R.id.autoReportView);

		composeBoxLayout = (LinearLayout) findViewById(R.id.composeBoxLL);

		replyButton = (ImageButton) findViewById(R.id.timelinedetail_reply);

		likesButton = (ImageButton) findViewById(R.id.timelinedetail_likes);

		likeReplyButton = (ImageButton) findViewById(R.id.likeOnReplyPost);

		deleteReplyButton = (ImageButton) findViewById(R.id.deleteReplyItem);

		editButton = (ImageButton) findViewById(R.id.timelinedetail_edit);
		deleteButton = (ImageButton) findViewById(R.id.timelinedetail_delete);

		// below layout will be shown when list is empty
		emptyListLayout = (LinearLayout) findViewById(R.id.empty_list_item);
		noLikesImage = (ImageView) findViewById(R.id.iv_No_Likes);
		noRepliesImage = (ImageView) findViewById(R.id.iv_No_Replies);
		firstToLikeText = (TextView) findViewById(R.id.tvFirstToLike);
		firstToReplyText = (TextView) findViewById(R.id.tvFirstToReply);

		repliesListView = (ListView) findViewById(R.id.refresh_listview_replies);

		replyRadio = (RadioButton) findViewById(R.id.reply_RB);
		likesRadio = (RadioButton) findViewById(R.id.likes_RB);

		// Both tabs route through onClick, which switches the shared ListView between replies and
		// likes.
		replyRadio.setOnClickListener(this);
		likesRadio.setOnClickListener(this);

		// The font is read from the app assets; a missing asset throws, and the try in onCreate
		// catches it.
		typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/PT_Sans-Web-Bold.ttf");
		replyRadio.setTypeface(typeface);
		likesRadio.setTypeface(typeface);

		photosHorizontalHolder = (LinearLayout) findViewById(R.id.photosPlaceHolderHorizontal);
		photosVerticalOneHolder = (LinearLayout) findViewById(R.id.photosPlaceHolderVerticalOne);
		photosVerticalTwoHolder = (LinearLayout) findViewById(R.id.photosPlaceHolderVerticalTwo);
		photoVerticalOne = (ImageView) findViewById(R.id.photosVerticalOne);
		photoVerticalTwo = (ImageView) findViewById(R.id.photosVerticalTwo);
		photoVerticalThree = (ImageView) findViewById(R.id.photosVerticalThree);
		photoVerticalFour = (ImageView) findViewById(R.id.photosVerticalFour);

		// Rows do not take focus, so taps on their buttons reach the click handlers named in the
		// row layouts.
		repliesListView.setItemsCanFocus(false);

		// Returning true for ACTION_MOVE stops the list from scrolling itself; with setListHeight
		// making the list as tall as all its rows, scrolling is left to the outer ScrollView.
		// Other actions return false so taps still reach the rows.
		repliesListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consume move events on the list
				if (event.getAction() == MotionEvent.ACTION_MOVE)
					return true;
				else
					return false;

			}
		});
		repliesListView.setScrollContainer(false);

	}

	/**
	 * Fills the views with the selected timeline item and starts loading its
	 * replies and likes.
	 */
	protected void startSdkService() {

		try {

			// The toolbar title changes to "Report" once a post is shown, with the same FontSpan
			// styling as the brand title.
			SpannableString s = new SpannableString("Report");

			s.setSpan(new FontSpan(this, ""), 0, s.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			AppUtils.applyActionBarYellow(
					getSupportActionBar(), s);
			toolbar.setNavigationIcon(R.drawable.back_button_actionbar);

			// Both loads start before the labels are set; their results come back later, after
			// this method has finished filling the views.
			loadReplies();

			loadActivities();

			// Example: a post with 3 likes shows " USEFUL (3)".
			likesRadio.setText(" USEFUL" + " ("
					+ timeline.getLikesCount() + ")");

			// Singular label only for exactly one reply: 1 gives " REPLY (1)", while 0 or 5 give "
			// REPLIES (0)" or " REPLIES (5)".
			if(timeline.getReplyCount() == 1){
				replyRadio.setText(" REPLY"
						+ " (" + timeline.getReplyCount() + ")");

			}else{
				replyRadio.setText(" REPLIES"
						+ " (" + timeline.getReplyCount() + ")");	
			}

			// With no network the list is hidden and the no-connection message takes the reply
			// placeholder slot; the like placeholders are hidden.
			if (!AppUtils.isNetworkConnected(TRFListDetailActivity.this)) {
				repliesListView.setVisibility(View.GONE);
				emptyListLayout.setVisibility(View.VISIBLE);
				noRepliesImage.setVisibility(View.VISIBLE);
				firstToReplyText
						.setText(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK);
				firstToReplyText.setVisibility(View.VISIBLE);
				noRepliesImage
						.setImageResource(R.drawable.ic_indicator_empty_report);
				noLikesImage.setVisibility(View.GONE);
				firstToLikeText.setVisibility(View.GONE);

			} else {

				// With zero replies the "first one to reply" placeholder is shown instead of the
				// list.
				if (timeline.getReplyCount() == 0) {

					firstToReplyText.setVisibility(View.VISIBLE);
					firstToReplyText.setText("Be the first one to reply");
					emptyListLayout.setVisibility(View.VISIBLE);
					noRepliesImage
							.setImageResource(R.drawable.ic_indicator_empty_reply);
					noLikesImage.setVisibility(View.GONE);
					firstToLikeText.setVisibility(View.GONE);
				} else {

					// loadReplies cancels the task started at the top of this method, so only one
					// replies request stays live.
					loadReplies();

					emptyListLayout.setVisibility(View.GONE);

				}
			}

			// Both buckets are inserted into image URLs below so the server copy sized for this
			// screen is requested.
			String densityBucket = AppUtils.getDensityBucket(this);
			String screenWidthBucket = AppUtils.getScreenWidthBucket(this);

			timeMinsText.setText(time);
			titleText.setText(username);

			// textUpdate already holds only the part before '|', so this split yields it again; an
			// empty body hides its text view.
			String split[] = textUpdate.split("\\|");
			if (split.length > 0) {
				listItemChildText.setText(split[0]);
				if (split[0].isEmpty()) {
					listItemChildText.setVisibility(View.GONE);
				}
			}

			// A stored id of 0 means no user is known, and the userId != 0 test keeps that from
			// matching a post whose user id is also 0. The owner gets a highlighted background and
			// the edit and delete buttons.
			userId = AppPreferences.getLong(this,
					"UserId", 0L);
			if ((userId != 0 && userId == timeline.getUserID())
					|| timeline.isMyOwnPost()) {
				outerLayout.setBackgroundResource(R.color.color_brand_light);
				editButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			}

			// A post without an emoticon hides the whole emoticon holder.
			if (emotics != null && !emotics.isEmpty()) {
				emoticonText.setText(emotics);
			} else {
				findViewById(R.id.emoticonHolder).setVisibility(View.GONE);
			}

			// Codes in the resource array are strings, so the numeric type is turned into text for
			// the lookup: type 3 looks for "3". A type not in the list hides the report header
			// view.
			Integer repType = timeline.getUpdateType();
			int indexOf = reportTypeCodes.indexOf(repType.toString());
			if (indexOf != -1) {
				String headerString = reportTypeNames.get(indexOf);
				reportTypeText.setText(headerString + " @");
				Bitmap sourceBitmap = BitmapFactory.decodeResource(
						getResources(), reportTypeImageIds.get(indexOf));
				reportCircleImage.setImageBitmap(sourceBitmap);

				// The location is the part after '|': "Jam ahead|Main St" shows "Main St". Text
				// without '|' leaves the location view as it was.
				String[] split2 = timeline.getTextUpdate().split("\\|");
				if (split2.length > 0) {
					if (split2.length > 1) {
						reportTypeLocText.setText(split2[1]);
					}
				}
			} else {
				autoReportView.setVisibility(View.GONE);
			}

			// The emoticon is compared with the first eight names in order and the first match
			// wins; an unmatched label leaves the image as the layout has it. Each comparison
			// reached needs an entry at that index in emoticNames.
			if (timeline.getEmotics() != null
					&& !timeline.getEmotics().isEmpty()) {
				emoticonText.setText(timeline.getEmotics());

				if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(0))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(0));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(1))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(1));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(2))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(2));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(3))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(3));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(4))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(4));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(5))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(5));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(6))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(6));
					emoticonImage.setImageBitmap(sourceBitmap);

				} else if (timeline.getEmotics().equalsIgnoreCase(
						emoticNames.get(7))) {

					Bitmap sourceBitmap = BitmapFactory.decodeResource(
							getResources(), emoticImageIds.get(7));
					emoticonImage.setImageBitmap(sourceBitmap);

				}
			} else {
				emoticonImage.setVisibility(View.GONE);
				emoticonText.setText("");
			}

			// Setting Image Source Icons
			if (timeline.getSource() == 1) {

				timeNearbyIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_batch_garrerel));

			} else if (timeline.getSource() == 2) {

				timeNearbyIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_batch_twitter));

			} else if (timeline.getSource() == 3) {

				timeNearbyIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_batch_varified));

			} else if (timeline.getSource() == 4) {

				timeNearbyIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_default_user_32));

			} else if (timeline.getSource() == 5) {

				timeNearbyIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_default_user_32));

			} else if (timeline.getSource() == 6) {

				timeNearbyIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_default_user_32));

			}

			// Without a picture URL the default user icon is shown.
			if (timeline.getProfilepicURL() != null
					&& !timeline.getProfilepicURL().isEmpty()) {
				String profileImageUrl = timeline.getProfilepicURL();

				// For sources other than 2 the density bucket is inserted before the extension.
				// The regex splits at the last dot only, since the lookahead allows no further
				// dot: "a/p.jpg" with bucket B becomes "a/p_B.jpg". A URL with no dot has no
				// split4[1] and throws, caught below.
				if (timeline.getSource() != 2) {
					String split4[] = timeline.getProfilepicURL().split(
							"\\.(?=[^\\.]+$)");
					profileImageUrl = split4[0] + "_" + densityBucket
							+ "." + split4[1];
				}

				AppUtils.dpToPx(this, 32);

				// Cached in memory and on disk; RGB_565 uses two bytes per pixel instead of four,
				// power-of-two subsampling shrinks large files, and the default icon shows while
				// the image loads.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
						.showImageOnLoading(getResources().getDrawable(
								R.drawable.ic_indicator_default_user_32))
						.build();

				ImageLoader.getInstance().displayImage(profileImageUrl,
						profileImage, options);

			} else {
				profileImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_default_user_32));
			}

			// Name and picture URI are read only for a signed-in user (non-empty display name);
			// otherwise they stay null and are passed as null in reply like requests.
			if (AppUtils
					.getUserDisplayName(TRFListDetailActivity.this) != null
					&& !AppUtils
							.getUserDisplayName(TRFListDetailActivity.this)
							.equalsIgnoreCase("")) {
				userName = AppPreferences.getString(this,
						"userName", "");
				userProfileImageUri = AppPreferences.getString(this,
						"USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
			}

			// Marks the post liked and selects the like button when the user's id is in the likes
			// array. Entries are parsed as longs, so a non-numeric entry throws
			// NumberFormatException, caught below.
			if (timeline.getLikesArr() != null)

			{
				for (int i = 0; i < timeline.getLikesArr().size(); i++) {

					if (userId == Long
							.parseLong(timeline.getLikesArr().get(i))) {
						timeline.setLiked(true);
						likesButton.setSelected(true);
					}

				}
			}

			// Photos are laid out by count; an empty first URL hides the horizontal holder
			// although the URLs are still handed to the loader.
			if (timeline.getImgUrl() != null && 0 < timeline.getImgUrl().size()) {
				imageUrls = timeline.getImgUrl();
				if ((timeline.getImgUrl().get(0).isEmpty()))
					photosHorizontalHolder.setVisibility(View.GONE);

				// resetViewBeforeLoading clears the old bitmap first, and no delay is added before
				// loading starts.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.delayBeforeLoading(0)
						.resetViewBeforeLoading(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
						.build();

				int count = imageUrls.size();
				// heightTwoDots is 120 dp in pixels, rounded: at density 2.0, 120 * 2.0 + 0.5 =
				// 240.5 truncates to 240, so tiles set to half height are 120 px tall.
				final float scale = getResources().getDisplayMetrics().density;
				int heightTwoDots = (int) (120 * scale + 0.5f);

				// Each photo view carries the whole URL list as its tag; onClick reads the list
				// back and uses an index fixed for each view.
				photoVerticalOne.setTag(timeline.getImgUrl());
				photoVerticalTwo.setTag(timeline.getImgUrl());
				photoVerticalThree.setTag(timeline.getImgUrl());
				photoVerticalFour.setTag(timeline.getImgUrl());
				photoVerticalOne.setOnClickListener(this);
				photoVerticalTwo.setOnClickListener(this);
				photoVerticalThree.setOnClickListener(this);
				photoVerticalFour.setOnClickListener(this);
				photoVerticalOne.setAdjustViewBounds(true);
				photoVerticalTwo.setAdjustViewBounds(true);
				photoVerticalThree.setAdjustViewBounds(true);
				photoVerticalFour.setAdjustViewBounds(true);

				// Margins here are raw pixels, not dp.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				params.setMargins(4, 4, 4, 4);

				// Counts of 1 to 4 have a layout; a larger count matches no case and no photo is
				// loaded.
				switch (count) {
				// Four photos: two columns of equal weight and four half-height tiles, images 0 to
				// 3 in One, Two, Three, Four order.
				case 4:

					photosHorizontalHolder.setWeightSum(1);
					LinearLayout.LayoutParams layoutParamsEqualHalf = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

					photosVerticalOneHolder
							.setLayoutParams(layoutParamsEqualHalf);
					photosVerticalTwoHolder
							.setLayoutParams(layoutParamsEqualHalf);

					LinearLayout.LayoutParams layoutParamsEqualQuarter = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

					photoVerticalOne.setLayoutParams(layoutParamsEqualQuarter);
					photoVerticalTwo.setLayoutParams(layoutParamsEqualQuarter);

					photoVerticalOne.setMaxHeight(heightTwoDots / 2);
					photoVerticalOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalOne.setLayoutParams(params);

					// For source 2 only the density bucket is inserted; for other sources both
					// width and density are: "a/p.jpg" becomes "a/p_W_B.jpg". The same rule
					// repeats for every tile below.
					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					} else {

						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					}
					photoVerticalTwo.setMaxHeight(heightTwoDots / 2);
					photoVerticalTwo.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalTwo.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(1).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalTwo, options);

					} else {

						String split1[] = imageUrls.get(1).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalTwo, options);

					}

					photoVerticalThree
							.setLayoutParams(layoutParamsEqualQuarter);
					photoVerticalFour
							.setLayoutParams(layoutParamsEqualQuarter);

					photoVerticalThree.setMaxHeight(heightTwoDots / 2);
					photoVerticalThree.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalThree.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(2).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalThree, options);

					} else {

						String split1[] = imageUrls.get(2).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalThree, options);

					}

					photoVerticalFour.setMaxHeight(heightTwoDots / 2);
					photoVerticalFour.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalFour.setLayoutParams(params);
					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(3).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalFour, options);

					} else {

						String split1[] = imageUrls.get(3).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalFour, options);

					}

					break;

				// Three photos: photoVerticalTwo is hidden, photoVerticalOne shows image 0 at full
				// height, and Three and Four show images 1 and 2 at half height.
				case 3:

					photosHorizontalHolder.setWeightSum(1);
					LinearLayout.LayoutParams layoutParamsEqualHalf1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

					photosVerticalOneHolder
							.setLayoutParams(layoutParamsEqualHalf1);
					photosVerticalTwoHolder
							.setLayoutParams(layoutParamsEqualHalf1);

					photoVerticalTwo.setVisibility(View.GONE);

					photoVerticalOne.setMaxHeight(heightTwoDots);
					photoVerticalOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalOne.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					} else {

						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					}

					LinearLayout.LayoutParams layoutParamsEqualQuarter1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);

					photoVerticalThree
							.setLayoutParams(layoutParamsEqualQuarter1);
					photoVerticalFour
							.setLayoutParams(layoutParamsEqualQuarter1);

					photoVerticalThree.setMaxHeight((int) (heightTwoDots / 2));
					photoVerticalThree.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalThree.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(1).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalThree, options);

					} else {

						String split1[] = imageUrls.get(1).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalThree, options);

					}

					photoVerticalFour.setMaxHeight((int) (heightTwoDots / 2));
					photoVerticalFour.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalFour.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(2).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalFour, options);

					} else {

						String split1[] = imageUrls.get(2).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalFour, options);

					}
					break;

				// Two photos: Two and Four are hidden, and One and Three show images 0 and 1 at
				// full height.
				case 2:

					photosHorizontalHolder.setWeightSum(1);
					LinearLayout.LayoutParams layoutParamsEqualHalf11 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);

					photosVerticalOneHolder
							.setLayoutParams(layoutParamsEqualHalf11);
					photosVerticalTwoHolder
							.setLayoutParams(layoutParamsEqualHalf11);

					photoVerticalTwo.setVisibility(View.GONE);

					photoVerticalFour.setVisibility(View.GONE);

					photoVerticalOne.setMaxHeight(heightTwoDots);
					photoVerticalOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalOne.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					} else {

						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					}

					photoVerticalThree.setMaxHeight(heightTwoDots);
					photoVerticalThree.setScaleType(ImageView.ScaleType.CENTER_CROP);

					params.setMargins(4, 4, 4, 4);
					photoVerticalThree.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(1).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalThree, options);

					} else {

						String split1[] = imageUrls.get(1).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalThree, options);

					}
					break;

				// One photo: the second column is hidden and photoVerticalOne gets equal minimum
				// and maximum height, a fixed 120 dp; scale1 is the same density as scale above.
				case 1:

					final float scale1 = getResources().getDisplayMetrics().density;
					int heightOneDot1 = (int) (120 * scale1 + 0.5f);

					photosVerticalOneHolder.setLayoutParams(params);

					photosVerticalTwoHolder.setVisibility(View.GONE);
					photoVerticalTwo.setVisibility(View.GONE);

					photoVerticalOne.setMinimumHeight(heightOneDot1);
					photoVerticalOne.setMaxHeight(heightOneDot1);
					photoVerticalOne.setScaleType(ImageView.ScaleType.CENTER_CROP);

					photoVerticalOne.setLayoutParams(params);

					if (timeline.getSource() == 2) {
						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ densityBucket + "." + split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					} else {

						String split1[] = imageUrls.get(0).split(
								"\\.(?=[^\\.]+$)");
						String profileImageUrl = split1[0] + "_"
								+ screenWidthBucket + "_" + densityBucket + "."
								+ split1[1];

						ImageLoader.getInstance().displayImage(profileImageUrl,
								photoVerticalOne, options);

					}

					break;
				}
			} else {

				// A post with no image list, or an empty one, hides the photo area.
				photosHorizontalHolder.setVisibility(View.GONE);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadReplies() {
		try {
			// A running replies task is cancelled so only the newest request can deliver a result.
			if(replyLoadTask != null && !replyLoadTask.isCancelled())
				replyLoadTask.cancel(true);
			// The post's source update id keys the request; a null timeline throws here and is
			// only printed.
			replyLoadTask = new GetTimelineRepliesForSpecificUpdatesAync(this,false).execute(timeline.getSourceUpdateId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadActivities() {
		// The task's result type is a likes list; unlike loadReplies, an earlier run of it is not
		// cancelled.
		activitiesLoadTask = new GetTimelineActivitiesForSpecificUpdatesAsync(this, false).execute(new String[]{this.timeline.getSourceUpdateId(),"2"});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.share, menu);
	    return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_share:
			// secondaryText is "" here, so a post by "Ann" reading "Jam ahead" shares as "Ann, ,
			// Jam ahead".
			AppUtils.shareText(this, username + ", " + secondaryText
					+ ", " + textUpdate);
			return true;
		case android.R.id.home:
			onBackPressed();

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {

		// Counts go back as strings, along with the like state, so the list screen can update its
		// row. While the post is not yet known (push fetch pending) only the default back action
		// runs.
		if (timeline != null) {

			Intent data = new Intent();
			data.putExtra("Reply Count", Integer.toString(timeline.getReplyCount()));
			data.putExtra("Like Count", Integer.toString(timeline.getLikesCount()));
			data.putExtra("LIKE_STATE", timeline.isLiked());
			setResult(RESULT_OK, data);
			finish();
		}
		super.onBackPressed();
	}

	/**
	 * Shows the actions pop up menu for the clicked item
	 */
	public void shareSocialDetailOnClick(View view) {

		showPopupMenu(view);

	}

	/**
	 * Shows edit and delete actions for the logged in user's own post, share
	 * actions otherwise
	 * 
	 * @param v
	 */
	private void showPopupMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);

		// The clicked view must carry a TRFSocialTimeline as its tag.
		selectedTimeline = (TRFSocialTimeline) v.getTag();
		popup.setOnMenuItemClickListener(this);

		// Signed-out users and other people's posts get the general actions menu; only the
		// signed-in author gets the edit and delete menu. Unlike startSdkService, isMyOwnPost is
		// not consulted.
		if (AppUtils.getUserDisplayName(TRFListDetailActivity.this) != null
				&& !AppUtils.getUserDisplayName(TRFListDetailActivity.this).equalsIgnoreCase("")) {

			long userId = AppPreferences.getLong(
					this, "UserId",
					0L);
			if (userId != 0 && userId == timeline.getUserID()) {
				popup.inflate(R.menu.user_actions);
			} else {
				popup.inflate(R.menu.actions);
			}
		} else {
			popup.inflate(R.menu.actions);

		}

		popup.show();
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Returning true marks the item handled; false lets other handlers take it.
		switch (item.getItemId()) {
		case R.id.edit:
			editReport();
			return true;
		case R.id.delete:
			deleteReport();
			return true;
		case R.id.sharemenu:
			AppUtils.shareText(this, username + ": " + textUpdate);
			return true;
		default:
			return false;
		}
	}

	private void editReport() {
		Intent intent = new Intent(TRFListDetailActivity.this,
				ComposeReport.class);
		// Request code 61; onActivityResult branches mostly on the result code that the compose
		// screen sets.
		intent.putExtra("StartTag", 0);
		intent.putExtra("ReportUpdateId", timeline.getSourceUpdateId());
		intent.putExtra("ReportUpdateObject", timeline);
		startActivityForResult(intent, 61);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 51 reports a successful edit: a toast is shown and the same code is passed
		// back to this screen's caller.
		if (resultCode == 51) {
			AppUtils
					.showToast(TRFListDetailActivity.this, "Post updated successfully");

			Intent intent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("UPDATED", true);
			setResult(51);
		} else if (resultCode == 61) {
			if (data != null) {
				Bundle insertExtras = data.getExtras();
				String reporTUpdateObject = data.getStringExtra("Reply Count");

				if (reporTUpdateObject != null
						&& !reporTUpdateObject.equalsIgnoreCase("-1")) {
					timeline.setReplyCount(Integer.parseInt(reporTUpdateObject));
					if(timeline.getReplyCount() == 1){
						replyRadio.setText(" REPLY"
								+ " (" + timeline.getReplyCount() + ")");

					}else{
						replyRadio.setText(" REPLIES"
								+ " (" + timeline.getReplyCount() + ")");	
					}
					emptyListLayout.setVisibility(View.GONE);
				}

				TRFReplies timelineReportReply = (TRFReplies) insertExtras
						.get("ReportUpdateObjectReply");

				// A returned reply is shown at once without waiting for a reload.
				if (timelineReportReply != null)
					addReply(timelineReportReply);
			}
		}else if(requestCode == 52){
			if(resultCode == RESULT_OK)
			{
				// likeOnClick and replyOnClick do not read their view argument, so a new View
				// satisfies the signature.
				likeOnClick(new View(this));
			}
		}else if(resultCode == 53){
			replyOnClick(new View(this));
		}
	}

	private void addReply(TRFReplies timelineReportReply) {

		// Adding a reply switches to the replies tab first so the list shown matches.
		replyRadio.setChecked(true);
		// The first reply creates the list and its adapter; later replies go in at index 0 so the
		// newest is on top. setListHeight runs each time because the list is sized to its rows.
		if (repliesList == null) {
			repliesList = new ArrayList<TRFReplies>();
			repliesList.add(timelineReportReply);

			repliesAdapter = new TimelineReplyAdapter(
					TRFListDetailActivity.this,
					R.layout.list_item_timeline_reply, repliesList);
			repliesListView.setAdapter(repliesAdapter);
			setListHeight(repliesListView);

		} else {
			repliesList.add(0, timelineReportReply);
			repliesListView.setAdapter(repliesAdapter);
			setListHeight(repliesListView);
		}
		repliesAdapter.notifyDataSetChanged();

	}

	private void deleteReport() {

		// The delete runs in the background; onRefresh, which shows the deleted message, reads
		// replyDeleteMode to tell a post delete from a reply delete.
		new DeleteReportAsync(TRFListDetailActivity.this,
				true).execute(new String[]{timeline
				.getSourceUpdateId()});

	}

	public void deleteReplyOnClickReplyList(View v) {

		// The tapped button carries its reply as the tag; the mode flag is set before the task
		// starts so onRefresh sees it.
		deleteReplyButton = (ImageButton) v;
		replyDeleteMode = true;
		selectedReply = (TRFReplies) v.getTag();
		new DeleteReportAsync(TRFListDetailActivity.this,
				true).execute(new String[]{this.selectedReply
				.getSourceUpdateId()});
	}

	/**
	 * Dismissed and cleared in onPause.
	 */
	private ProgressDialog progressDialog2;

	@Override
	public void onRefresh() {

		// The same toast is shown for a reply delete and a post delete.
		AppUtils.showToast(this, "Post deleted Successfully");
		if (replyDeleteMode) {

			System.out.println("Reply Delete Here....TRUE : " + replyDeleteMode);
			System.out.println("Reply COunt is : " + timeline.getReplyCount());

			// Only when the post had exactly one reply is it removed locally: the count drops from
			// 1 to 0, the label becomes " REPLIES (0)" and the empty placeholder appears. With
			// more replies the list is left for the reload below.
			if (timeline.getReplyCount() == 1) {

				repliesList.remove(0);
				repliesListView.setAdapter(repliesAdapter);
				repliesAdapter.notifyDataSetChanged();
				setListHeight(repliesListView);

				timeline.setReplyCount(timeline.getReplyCount() - 1);
				
				if(timeline.getReplyCount() == 1){
					replyRadio.setText(" REPLY"
							+ " (" + timeline.getReplyCount() + ")");

				}else{
					replyRadio.setText(" REPLIES"
							+ " (" + timeline.getReplyCount() + ")");	
				}

				System.out.println("No more replies to show.....");

				repliesListView.setVisibility(View.GONE);
				firstToReplyText.setVisibility(View.VISIBLE);
				emptyListLayout.setVisibility(View.VISIBLE);
				noRepliesImage.setImageResource(R.drawable.ic_indicator_empty_reply);
				noLikesImage.setVisibility(View.GONE);
				firstToLikeText.setVisibility(View.GONE);
			}

			// Reloading refreshes the replies and, through onRepliesLoaded, resets the count to
			// the number returned.
			loadReplies();

		} else {
			// A deleted post ends the screen, handing its id back so the caller can drop it.
			Intent data = new Intent();
			data.putExtra("DELETED_ID", timeline.getSourceUpdateId());
			setResult(RESULT_OK, data);
			finish();
		}
		
		replyDeleteMode = false;

	}

	public void reportLocationOnClick(View v) {

		TRFSocialTimeline location = (TRFSocialTimeline) v.getTag();

		Intent intent = new Intent(this, TRFMapActivity.class);

		// The location text after '|' is passed along with the post's coordinates and report type;
		// with no '|' the TRF_REPORT_LOC extra is left out.
		String split2[] = timeline.getTextUpdate().split("\\|");
		if (split2.length > 0)
			if (split2.length > 1)
				intent.putExtra("TRF_REPORT_LOC", split2[1]);
		// Get location data and title
		Bundle bundle = new Bundle();
		bundle.putParcelable("TRF_LAT_LNG", timeline.loc);
		intent.putExtras(bundle);

		intent.putExtra("REPORT_TYPE", timeline.getUpdateType());

		startActivity(intent);

	}

	/**
	 * DELETE REPORT FUNCTION
	 * 
	 * @param v
	 */
	public void deleteOnClick(View v) {
		// Same delete as the popup menu's delete item; onRefresh handles the result.
		new DeleteReportAsync(TRFListDetailActivity.this,
				true).execute(new String[]{timeline
				.getSourceUpdateId()});
	}

	public void editOnClick(View view) {

		// Signed-in users open the editor with request 61; others go to the login screen with
		// request 53, and a result code of 53 then opens the reply composer.
		if (AppUtils.getUserDisplayName(TRFListDetailActivity.this) != null
				&& !AppUtils.getUserDisplayName(TRFListDetailActivity.this).equalsIgnoreCase("")) {
			Intent intent = new Intent(this, ComposeReport.class);
			intent.putExtra("StartTag", 0);
			intent.putExtra("ReportUpdateId", timeline.getSourceUpdateId());
			intent.putExtra("ReportUpdateObject", timeline);

			startActivityForResult(intent, 61);
		} else {
			Intent intent = new Intent(this, TutorialScreenActivity.class);
			intent.putExtra("reply_login_tag_from_list_details", true);
			startActivityForResult(intent, 53);
		}

	}

	public void shareOnClick(View view) {

		// This local copy shadows the field so the body and location can be split from the full
		// text.
		String textUpdate = timeline.getTextUpdate();

		String locationText = "";

		String split2[] = textUpdate.split("\\|");
		if (split2.length > 0) {
			textUpdate = split2[0];

			if (split2.length > 1) {
				// split2[1] - is location
				locationText = split2[1];
			}

		}

		String creator = "www.roadwise.example";

		String replies = timeline.getSourceUpdateId();
		// Every ".0" in the id is removed, so an id stored as "123.0" appears as "123" in the
		// link.
		replies = replies.replace(".0", "");

		String username = timeline.getUsername();
		String timeTaken = timeline.getTime();

		int indexOf = reportTypeCodes
				.indexOf(String.valueOf(timeline.getUpdateType()));

		// Without a location or a known report type, the text is "user: body, time , Information
		// provided by" followed by the fixed site string and the status path with the id.
		// Otherwise a header such as "Accident @Main St" comes before the body.
		if (locationText.trim().isEmpty() || indexOf == -1) {
			AppUtils
					.shareToSocialAppsPlain(TRFListDetailActivity.this,
							username + ": " + textUpdate + ", "
									+ timeTaken
									+ " , Information provided by " + creator
									+ "/timeline/status/" + replies + "/replies"
									+ "/true");

		} else {
			String headerText = reportTypeNames.get(indexOf) + " @"
					+ locationText;

			AppUtils
					.shareToSocialAppsPlain(TRFListDetailActivity.this,
							username + ": " + headerText + ", " + textUpdate
									+ ", " + timeTaken
									+ " , Information provided by " + creator
									+ "/timeline/status/" + replies + "/replies"
									+ "/true");
		}

	}

	public void replyOnClick(View view) {

		// A post whose id is "-1" gets no reply composer. Otherwise the composer opens in reply
		// mode with request 61, and a result code of 61 returns the new count and reply.
		if (!timeline.getSourceUpdateId().equals("-1")) {

			Intent intent = new Intent(this, ComposeReport.class);
			intent.putExtra("StartTag", 0);
			intent.putExtra("ReportUpdateId", timeline.getSourceUpdateId());
			intent.putExtra("ReportUpdateObject", timeline);
			intent.putExtra("IS_COMPOSE_NEW", "IS_COMPOSE_REPLY");
			startActivityForResult(intent, 61);
		}
	}

	public void likeReplyOnClick(View v) {
		try {
			// Marks the tap as a reply like so that updateLikesCount takes its reply branch.
			replyLikeMode = true;
			likeReplyButton = (ImageButton) v;
			// The tapped button carries its reply as the tag.
			selectedReply = (TRFReplies) v.getTag();

			replyLikesCount = selectedReply.getLikesCount();

			if (AppUtils
					.getUserDisplayName(TRFListDetailActivity.this) != null
					&& !AppUtils
							.getUserDisplayName(TRFListDetailActivity.this)
							.equalsIgnoreCase("")) {

				// The button's selected state decides like or unlike. The reply equal to the tag
				// gets its liked flag flipped, and the adapter is rebuilt so rows redraw from the
				// flags.
				if (likeReplyButton.isSelected() == false) // Not liked by me
				{
					likeReplyButton.setSelected(true);
					repliesAdapter.notifyDataSetChanged();

					for (TRFReplies replies : repliesList) {

						if (replies.equals(likeReplyButton.getTag())) {
							if (replies.isLiked()) {
								replies.setLiked(false);
							} else {
								replies.setLiked(true);
							}
						}

					}

					repliesAdapter = new TimelineReplyAdapter(
							TRFListDetailActivity.this,
							R.layout.list_item_timeline_reply, repliesList);
					repliesListView.setAdapter(repliesAdapter);

					repliesAdapter.notifyDataSetChanged();
					setListHeight(repliesListView);

					// Queue the like on the reply for the server

					UpdateTimelineActivitiesUrlCreator requestGenerator = new UpdateTimelineActivitiesUrlCreator();

					// The like is recorded in FailedOperationStore with its URL and parameters in
					// state NEW instead of being sent here. The request carries the reply id, the
					// user's name and picture, the action "like" and the parent post id.
					String selectedURL = requestGenerator.getURL();
					String postParams = requestGenerator
							.setParams(
									"",
									"",
									"0",
									"0",
									"",
									"",
									"",
									userName,
									selectedReply.getSourceUpdateId(),
									userProfileImageUri,
									"like",
									timeline.getSourceUpdateId()).toString();

					FailedOperationStore store = new FailedOperationStore(
							TRFListDetailActivity.this);
					FailedOperation failedOperation = new FailedOperation();
					failedOperation.setServerUrl(selectedURL);
					failedOperation.setServerParams(postParams);
					failedOperation.setCurrentState("NEW");

					store.insert(failedOperation);

				} else {
					likeReplyButton.setSelected(false);
					repliesAdapter.notifyDataSetChanged();

					for (TRFReplies replies : repliesList) {

						if (replies.equals(likeReplyButton.getTag())) {
							if (replies.isLiked()) {
								replies.setLiked(false);
							} else {
								replies.setLiked(true);
							}
						}

					}

					repliesAdapter = new TimelineReplyAdapter(
							TRFListDetailActivity.this,
							R.layout.list_item_timeline_reply, repliesList);
					repliesListView.setAdapter(repliesAdapter);
					repliesAdapter.notifyDataSetChanged();
					setListHeight(repliesListView);

					// Queue the unlike on the reply for the server
					String selectedURL = new UnlikeTimelineUpdateUrlCreator(
							selectedReply.getSourceUpdateId(),
							userName,
							Long.toString(userId)).getURL();

					FailedOperationStore store = new FailedOperationStore(
							TRFListDetailActivity.this);
					FailedOperation failedOperation = new FailedOperation();
					failedOperation.setServerUrl(selectedURL);
					failedOperation.setServerParams("");
					failedOperation.setCurrentState("NEW");

					store.insert(failedOperation);

				}

			} else {

				// Signed-out users go to login with request 52; a successful login then runs
				// likeOnClick, the like of the post.
				Intent intent = new Intent(this, TutorialScreenActivity.class);

				intent.putExtra(SignInSignUpActivity.requestCodeKey, 52);
				startActivityForResult(intent, 52);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Likes or unlikes the report
	 */
	public void likeOnClick(View v) {
		try {

			// Marks the tap as a post like so updateLikesCount does not take its reply branch.
			replyLikeMode = false;
			// A post whose id is "-1" ignores the tap.
			if (timeline.getSourceUpdateId().equals("-1")) {
			} else {

				// The fixed default name is used when the stored user name equals the stored
				// mobile number; otherwise the stored name is used.
				String user = "A Roadwise User";

				String username = AppPreferences.getString(this,
						"userName",
						"A Roadwise User");
				String MobileNo = AppPreferences
						.getString(
								this,
								"MobileNo",
								"0");

				// the stored user name may still be the mobile number
				if (username.equals(MobileNo)) {
				} else {
					user = username;
				}

				userId = AppPreferences.getLong(this,
						"UserId", 0L);

				// Snapshot taken before any change; the unlike branch below refuses to go under
				// zero with it.
				pendingLikeCount = timeline.getLikesCount();

				// The button state is rebuilt from the likes array, not kept from before: it is
				// cleared, then selected only if the user's id is listed.
				likesButton.setSelected(false);

				if (timeline.getLikesArr() != null) {
					for (int i = 0; i < timeline.getLikesArr().size(); i++) {

						if (userId == Long.parseLong(timeline.getLikesArr()
								.get(i))) {
							timeline.setLiked(true);
							likesButton.setSelected(true);
						}
					}
				}

				if (AppUtils
						.getUserDisplayName(TRFListDetailActivity.this) != null
						&& !AppUtils
								.getUserDisplayName(TRFListDetailActivity.this)
								.equalsIgnoreCase("")) {
					
					HashMap<String, Object> map = new HashMap<>();
					map.put("from", "newsfeed_detail");
					map.put("user-type", "logged-user");
					
					AnalyticsHelper.trackEventWithData("Tap on Useful", map);

					// The likes tab is checked so onLikesLoaded and the redraws show the likes
					// list.
					likesRadio.setChecked(true);

					if (likesButton.isSelected() == false) // Not liked by
															// me
					{
						likesButton.setEnabled(true);

						// Like: count 3 becomes 4 through updateLikesCount, the request is
						// recorded in state NEW, and the user's own entry goes to the top of the
						// list.
						int updateLikeCount = timeline.getLikesCount()
								+ 1;

						updateLikesCount(updateLikeCount);

						UpdateTimelineActivitiesUrlCreator requestGenerator = new UpdateTimelineActivitiesUrlCreator();

						String selectedURL = requestGenerator
								.getURL();
						String postParams = requestGenerator
								.setParams("", "", "0", "0", "", "", "",
										user, timeline.getSourceUpdateId(),
										userProfileImageUri, "like", "").toString();

						FailedOperationStore store = new FailedOperationStore(
								TRFListDetailActivity.this);
						FailedOperation failedOperation = new FailedOperation();
						failedOperation.setServerUrl(selectedURL);
						failedOperation.setServerParams(postParams);
						failedOperation.setCurrentState("NEW");

						store.insert(failedOperation);

						addLikeLocally();
					} else {
						// Unlike
						if (pendingLikeCount <= 0) {

							// With a count of 0 or less an unlike is refused and the button stays
							// selected.
							likesButton.setSelected(true);

						} else {

							// Unlike: count 3 becomes 2; the unlike URL is recorded with empty
							// parameters and the user's entries are removed from the list.
							updateLikesCount(timeline
									.getLikesCount() - 1);

							String selectedURL = new UnlikeTimelineUpdateUrlCreator(
									timeline.getSourceUpdateId(), user,
									Long.toString(userId)).getURL();

							FailedOperationStore store = new FailedOperationStore(
									TRFListDetailActivity.this);
							FailedOperation failedOperation = new FailedOperation();
							failedOperation.setServerUrl(selectedURL);
							failedOperation.setServerParams("");
							failedOperation.setCurrentState("NEW");

							store.insert(failedOperation);

							removeLikeLocally();

						}
					}
				} else {
					// Signed-out taps are tracked as unlogged-user and sent to login with request
					// 52; LoginFromLike marks where the login came from.
					HashMap<String, Object> map = new HashMap<>();
					map.put("from", "newsfeed_detail");
					map.put("user-type", "unlogged-user");
					
					AnalyticsHelper.trackEventWithData("Tap on Useful", map);

					Intent intent = new Intent(this,
							TutorialScreenActivity.class);

					// the like is sent again after a successful login
					intent.putExtra("LoginFromLike", true);

					intent.putExtra(SignInSignUpActivity.requestCodeKey, 52);
					startActivityForResult(intent, 52);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * Adds the user's own like to the list locally
	 */
	private void addLikeLocally() {
		TRFLikes like;
		// Same name rule as likeOnClick: the default name unless the stored name differs from the
		// stored mobile number.
		String user = "A Roadwise User";

		String username = AppPreferences.getString(this,
				"userName",
				"A Roadwise User");
		String MobileNo = AppPreferences
				.getString(this,
						"MobileNo", "0");

		// the stored user name may still be the mobile number
		if (username.equals(MobileNo)) {
		} else {
			user = username;
		}
		pendingLikeCount = timeline.getLikesCount() + 1;

		like = null;

		if (like == null)
			like = new TRFLikes();

		// A local entry stands in for the server's until the next load; it is flagged as the
		// user's own and timed "Few seconds ago".
		like.setUserName(user);
		like.setTime("Few seconds ago");
		like.setMyOwnLike(true);
		like.setUserID(userId);
		like.setProfilepicURL(AppPreferences.getString(this,
				"USER_PROFILE_IMAGE_URI_DOWNLOAD", ""));

		System.out.println("Likes List Data - addelementatFirst " + likesList);

		// The first like creates the static list and its adapter; later likes go in at index 0 so
		// the newest is on top. Divider height 0 matches the other likes displays, and
		// setListHeight relies on it.
		if (likesList == null) {
			likesList = new ArrayList<TRFLikes>();
			System.out.println("Likes List is Null, add item into list here.....");
			likesList.add(like);
			timeline.setLiked(true);
			likesAdapter = new LikesListAdapter(
					TRFListDetailActivity.this,
					R.layout.list_item_likes, likesList);
			repliesListView.setDividerHeight(0);
			repliesListView.setAdapter(likesAdapter);
			setListHeight(repliesListView);
		} else {
			timeline.setLiked(true);
			likesList.add(0, like);
			repliesListView.setDividerHeight(0);
			repliesListView.setAdapter(likesAdapter);
			setListHeight(repliesListView);
			likesAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * Remove from List locally
	 */
	private void removeLikeLocally() {

		TRFLikes like = null;

		if (like == null) {
			like = new TRFLikes();
		}

		// Every entry whose user id equals the current user's id is removed, then the post count
		// is set to the list size: a list of 3 with one own entry leaves 2.
		for (int i = 0; i < TRFListDetailActivity.likesList.size(); i++) {
			like = TRFListDetailActivity.likesList
					.get(i);

			if (like.getUserID() == userId) {
				TRFListDetailActivity.likesList.remove(like);
			}

		}
		timeline.setLikesCount(TRFListDetailActivity.likesList.size());

	}

	private void updateLikesCount(int updateLikeCount) {

		// Negative counts are ignored entirely, so no labels, lists or result are touched.
		likesButton.setEnabled(true);

		if (updateLikeCount >= 0) {

			// A value above the current count is a like: count 4 called with 5 sets the count to
			// 5, selects the button, appends the user id to the likes array and shows " USEFUL
			// (5)".
			if (updateLikeCount > timeline.getLikesCount()) {
				timeline.setLikesCount(updateLikeCount);
				likesButton.setSelected(true);
				timeline.setLiked(true);

				// Both the likes array and the static list are created here when the post had no
				// likes array, so the adapter and the later add have something to work on.
				if (timeline.getLikesArr() == null) {
					timeline.setLikesArr(new ArrayList<String>());
					if (TRFListDetailActivity.likesList == null)
						TRFListDetailActivity.likesList = new ArrayList<TRFLikes>();
				}

				likesRadio.setText(" USEFUL" + " ("
						+ updateLikeCount
						+ ")");
				repliesListView.setVisibility(View.VISIBLE);
				emptyListLayout.setVisibility(View.GONE);

				timeline.getLikesArr().add("" + userId);
				likesAdapter = new LikesListAdapter(
						TRFListDetailActivity.this,
						R.layout.list_item_likes,
						TRFListDetailActivity.likesList);

				if(likesAdapter != null){
					repliesListView.setAdapter(likesAdapter);
					repliesListView.setDividerHeight(0);
					likesAdapter.notifyDataSetChanged();
					setListHeight(repliesListView);
				}

			} else {
				// A value equal to or below the current count is an unlike: the count is set, the
				// button cleared and the user id, as a string, removed from the likes array.
				timeline.setLikesCount(updateLikeCount);
				likesButton.setSelected(false);

				timeline.setLiked(false);
				if (timeline.getLikesArr() == null) {
					timeline.setLikesArr(new ArrayList<String>());
				}
				timeline.getLikesArr().remove("" + userId);

				// For a reply unlike, the reply matching the tapped button is flipped and the
				// replies list redrawn; the early return skips the likes redraw and the setResult
				// below.
				if(replyLikeMode){

					for (TRFReplies replies : repliesList) {

						if (replies.equals(likeReplyButton.getTag())) {
							if (replies.isLiked()) {
								replies.setLiked(false);
							} else {
								replies.setLiked(true);
							}
						}
					}

					repliesAdapter = new TimelineReplyAdapter(
							TRFListDetailActivity.this,
							R.layout.list_item_timeline_reply, repliesList);
					repliesListView.setAdapter(repliesAdapter);
					repliesAdapter.notifyDataSetChanged();
					setListHeight(repliesListView);
					return;						
				}
				
				// Remaining likes are redrawn with the new count in the label; with none left, an
				// empty list replaces the static one and the empty placeholder is shown.
				if (TRFListDetailActivity.likesList != null
						&& TRFListDetailActivity.likesList.size() > 0) {
					
				likesAdapter = new LikesListAdapter(
						TRFListDetailActivity.this,
						R.layout.list_item_likes,
						TRFListDetailActivity.likesList);

				emptyListLayout.setVisibility(View.GONE);

				likesRadio.setText(" USEFUL" + " ("
						+ updateLikeCount
						+ ")");
				repliesListView.setDividerHeight(0);
				repliesListView.setAdapter(likesAdapter);
				likesAdapter.notifyDataSetChanged();
				setListHeight(repliesListView);
				
				} else {
					TRFListDetailActivity.likesList = new ArrayList<TRFLikes>();
					emptyListLayout.setVisibility(View.VISIBLE);
					repliesListView.setEmptyView(emptyListLayout);
				}
			}

			// The caller receives the new count as a string on the shared result intent.
			resultIntent.putExtra("Like Count",
					Integer.toString(timeline.getLikesCount()));
			setResult(RESULT_OK, resultIntent);
		}
	}

	@Override
	public void onClick(View v) {
		// The tag cast is unchecked; the photo views carry the URL list set in startSdkService,
		// and for the radio buttons the value is not used.
		int id = v.getId();
		ArrayList<String> imagesList = (ArrayList<String>) v.getTag();
		switch (id) {
		// Each photo view opens the viewer at its own fixed index, 0 to 3.
		case R.id.photosVerticalOne:
			openImageViewer(imagesList, 0);

			break;
		case R.id.photosVerticalTwo:
			openImageViewer(imagesList, 1);
			break;
		case R.id.photosVerticalThree:
			openImageViewer(imagesList, 2);
			break;
		case R.id.photosVerticalFour:
			openImageViewer(imagesList, 3);
			break;

		case R.id.reply_RB:
			// setSelected marks the tab for onLikesLoaded, which checks both selected and checked.
			replyRadio.setSelected(true);
			System.out.println("Reply RadioButton Clicked");
			// Offline, both tabs show the no-connection message in the reply placeholder slot and
			// hide the like placeholders.
			if (!AppUtils.isNetworkConnected(TRFListDetailActivity.this)) {
				repliesListView.setVisibility(View.GONE);
				emptyListLayout.setVisibility(View.VISIBLE);
				noRepliesImage.setVisibility(View.VISIBLE);
				firstToReplyText
						.setText(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK);
				firstToReplyText.setVisibility(View.VISIBLE);
				noRepliesImage
						.setImageResource(R.drawable.ic_indicator_empty_report);
				noLikesImage.setVisibility(View.GONE);
				firstToLikeText.setVisibility(View.GONE);

			} else {
				showReplies();
			}
			break;
		case R.id.likes_RB:
			likesRadio.setSelected(true);
			if (!AppUtils.isNetworkConnected(TRFListDetailActivity.this)) {
				repliesListView.setVisibility(View.GONE);
				emptyListLayout.setVisibility(View.VISIBLE);
				noRepliesImage.setVisibility(View.VISIBLE);
				firstToReplyText
						.setText(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK);
				firstToReplyText.setVisibility(View.VISIBLE);
				noRepliesImage
						.setImageResource(R.drawable.ic_indicator_empty_report);
				noLikesImage.setVisibility(View.GONE);
				firstToLikeText.setVisibility(View.GONE);

			} else {
				showLikes();
			}
			break;

		default:
			break;
		}
	}

	private void showReplies() {
		// Three states: a count of 0 shows the "first one to reply" placeholder; a count with no
		// loaded list shows the no-connection or empty placeholder; a loaded list gets a new
		// adapter and the list is resized.
		if (timeline.getReplyCount() == 0) {

			repliesListView.setVisibility(View.GONE);
			emptyListLayout.setVisibility(View.VISIBLE);
			noRepliesImage.setVisibility(View.VISIBLE);
			firstToReplyText.setVisibility(View.VISIBLE);
			firstToReplyText.setText("Be the first one to reply");
			noRepliesImage
					.setImageResource(R.drawable.ic_indicator_empty_reply);
			noLikesImage.setVisibility(View.GONE);
			firstToLikeText.setVisibility(View.GONE);

		} else {

			if (repliesList == null) {
				if (!AppUtils
						.isNetworkConnected(TRFListDetailActivity.this)) {
					repliesListView.setVisibility(View.GONE);
					emptyListLayout.setVisibility(View.VISIBLE);
					noRepliesImage.setVisibility(View.VISIBLE);
					firstToReplyText
							.setText(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK);
					firstToReplyText.setVisibility(View.VISIBLE);
					noRepliesImage
							.setImageResource(R.drawable.ic_indicator_empty_report);
					noLikesImage.setVisibility(View.GONE);
					firstToLikeText.setVisibility(View.GONE);
				} else {

					repliesListView.setVisibility(View.GONE);
					emptyListLayout.setVisibility(View.VISIBLE);
					noRepliesImage.setVisibility(View.VISIBLE);
					firstToReplyText.setVisibility(View.VISIBLE);
					firstToReplyText.setText("Be the first one to reply");
					noRepliesImage
							.setImageResource(R.drawable.ic_indicator_empty_reply);
					noLikesImage.setVisibility(View.GONE);
					firstToLikeText.setVisibility(View.GONE);
				}

			} else {
				repliesListView.setVisibility(View.VISIBLE);
				repliesAdapter = new TimelineReplyAdapter(
						TRFListDetailActivity.this,
						R.layout.list_item_timeline_reply, repliesList);
				emptyListLayout.setVisibility(View.GONE);
				repliesListView.setAdapter(repliesAdapter);
				repliesAdapter.notifyDataSetChanged();
				setListHeight(repliesListView);
			}

		}
	}

	private void showLikes() {
		// A count of 0 shows the empty useful image; a count with no loaded list (null) shows the
		// no-connection message; a loaded list gets a new adapter and the list is resized.
		if (timeline.getLikesCount() == 0) {
			repliesListView.setVisibility(View.GONE);
			emptyListLayout.setVisibility(View.VISIBLE);
			noRepliesImage.setVisibility(View.GONE);
			firstToReplyText.setVisibility(View.GONE);
			noLikesImage.setVisibility(View.VISIBLE);
			firstToLikeText.setVisibility(View.VISIBLE);
			
			noLikesImage
					.setImageResource(R.drawable.ic_indicator_empty_usefull);

		} else {

			if (likesList == null) {
				repliesListView.setVisibility(View.GONE);
				emptyListLayout.setVisibility(View.VISIBLE);
				noRepliesImage.setVisibility(View.GONE);
				firstToReplyText.setVisibility(View.GONE);
				noLikesImage.setVisibility(View.VISIBLE);
				firstToLikeText
						.setText(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK);
				firstToLikeText.setVisibility(View.VISIBLE);
				noLikesImage
						.setImageResource(R.drawable.ic_indicator_empty_report);

			} else {
				repliesListView.setVisibility(View.VISIBLE);
				likesAdapter = new LikesListAdapter(
						TRFListDetailActivity.this,
						R.layout.list_item_likes, likesList);
				emptyListLayout.setVisibility(View.GONE);
				repliesListView.setAdapter(likesAdapter);
				likesAdapter.setNotifyOnChange(true);
				setListHeight(repliesListView);
				System.out.println("Likes List Data - showlikesList " + likesList);
			}

		}
	}

	@Override
	public void onRepliesLoaded(ArrayList<TRFReplies> replyList) {

		// A non-empty list replaces the stored one, and the post's reply count is reset to its
		// size: 3 replies give " REPLIES (3)".
		if (replyList != null && replyList.size() > 0) {
			repliesList = replyList;
			repliesAdapter = new TimelineReplyAdapter(
					TRFListDetailActivity.this,
					R.layout.list_item_timeline_reply, repliesList);
			// The list is attached only while the replies tab is checked, so likes shown on the
			// other tab are not replaced.
			if (replyRadio.isChecked()) {
				emptyListLayout.setVisibility(View.GONE);
				repliesListView.setAdapter(repliesAdapter);
				repliesAdapter.notifyDataSetChanged();
				setListHeight(repliesListView);
			}
			scrollView.fullScroll(ScrollView.FOCUS_UP); 

			timeline.setReplyCount(repliesList.size());

			if(timeline.getReplyCount() == 1){
				replyRadio.setText(" REPLY"
						+ " ("
						+ timeline.getReplyCount() + ")");
			}else{
				replyRadio.setText(" REPLIES"
						+ " ("
						+ timeline.getReplyCount() + ")");
			}

		} else {
			// A null list is a failed load: offline it shows the no-connection message, otherwise
			// the empty view. An empty list clears any replies shown; with no earlier list,
			// nothing changes.
			if (replyList == null) {
				if (!AppUtils
						.isNetworkConnected(TRFListDetailActivity.this)) {
					repliesListView.setVisibility(View.GONE);
					emptyListLayout.setVisibility(View.VISIBLE);
					noRepliesImage.setVisibility(View.VISIBLE);
					firstToReplyText
							.setText(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK);
					firstToReplyText.setVisibility(View.VISIBLE);
					noRepliesImage
							.setImageResource(R.drawable.ic_indicator_empty_report);
					noLikesImage.setVisibility(View.GONE);
					firstToLikeText.setVisibility(View.GONE);

				} else {
					noLikesImage.setVisibility(View.GONE);
					firstToLikeText.setVisibility(View.GONE);

					emptyListLayout.setVisibility(View.VISIBLE);
					noLikesImage.setVisibility(View.GONE);
					firstToLikeText.setVisibility(View.GONE);
					repliesListView.setEmptyView(emptyListLayout);

				}

			} else if (repliesList != null) {
				repliesList.clear();
				if (replyRadio.isChecked()) {
					repliesListView.setAdapter(repliesAdapter);
					repliesAdapter.notifyDataSetChanged();
					setListHeight(repliesListView);
				}
			}

		}
	}

	@Override
	public void onLikesLoaded(
			ArrayList<TRFLikes> likesList) {
		// The static list is replaced by the loaded one, including null.
		super.onLikesLoaded(likesList);

		TRFListDetailActivity.likesList = likesList;
		if (TRFListDetailActivity.likesList != null && TRFListDetailActivity.likesList.size() > 0) {
			// The likes tab counts as active when either selected (set in onClick) or checked (set
			// by showTimeline and likeOnClick).
			if (likesRadio.isSelected() || likesRadio.isChecked()) {
				likesAdapter = new LikesListAdapter(
						TRFListDetailActivity.this,
						R.layout.list_item_likes,
						TRFListDetailActivity.likesList);
				emptyListLayout.setVisibility(View.GONE);
				repliesListView.setAdapter(likesAdapter);
				repliesListView.setDividerHeight(0);
				likesAdapter.notifyDataSetChanged();
				setListHeight(repliesListView);
				scrollView.fullScroll(ScrollView.FOCUS_UP); 
			}

			// The list size fills the count only when the post arrived with a count of 0; a
			// non-zero count from the post is kept.
			if (timeline.getLikesCount() == 0) {
				timeline.setLikesCount(TRFListDetailActivity.likesList.size());
				 
				if (timeline.getLikesCount() <= 1) {
					likesRadio.setText(" USEFUL" + " ("
							+ timeline.getLikesCount()
							+ ")");
				} else {
					likesRadio.setText(" USEFUL" + " ("
							+ timeline.getLikesCount()
							+ ")");
				}
			}

		} else {
			// An empty list is stored in place of the load result, so later adds and removals have
			// a list to work on.
			TRFListDetailActivity.likesList  = new ArrayList<TRFLikes>();

			emptyListLayout.setVisibility(View.VISIBLE);
			repliesListView.setEmptyView(emptyListLayout);

			// A failed load (null) keeps the post's own count; a loaded empty list means no likes.
			if (likesList != null)
				timeline.setLikesCount(TRFListDetailActivity.likesList.size());
			// when no likes list is available set no like count
			if (timeline.getLikesCount() == 0) {

				timeline.setLikesCount(TRFListDetailActivity.likesList.size());

				if (timeline.getLikesCount() <= 1) {
					likesRadio.setText(" USEFUL" + " ("
							+ timeline.getLikesCount()
							+ ")");
				} else {
					likesRadio.setText(" USEFUL" + " ("
							+ timeline.getLikesCount()
							+ ")");
				}
			}

		}

	}

	private void openImageViewer(ArrayList<String> imageUrl, int i) {

		// The viewer gets the whole URL list and the index to start on.
		Intent intent = new Intent(this, TRFImageViewerActivity.class);
		intent.putExtra("TIMELINE_IMGURL", imageUrl);
		intent.putExtra("TIMELINE_IMGURL_COUNT", i);
		startActivity(intent);

	}

	public void noOp() {
	}
	
	/**
	 * Sets the list height to the total height of its items, so the list can
	 * sit inside the scroll view.
	 */
	public void setListHeight(ListView lv) {
		// Without an adapter there are no rows to measure, so the height is left as it is.
		ListAdapter listAdapter = lv.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		// Height is the list's top and bottom padding, plus each row's measured height, plus one
		// divider between each pair of rows. Example: three rows of 100 px, no padding and divider
		// 0 give 300 px.
		totalHeight = lv.getPaddingTop() + lv.getPaddingBottom();
		int adapterCount = listAdapter.getCount();
		// AT_MOST with the list's current width lets rows wrap text as they will on screen. Before
		// the first layout the width is 0, so the display width is used.
		int w = View.MeasureSpec.makeMeasureSpec(lv.getWidth() > 0 ? lv.getWidth()
				: lv.getResources().getDisplayMetrics().widthPixels,
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < adapterCount; i++) {
			// Rows are built fresh with no recycled view. Each gets layout params so measure has a
			// size rule, and its height is measured unspecified so it takes all the height it
			// needs.
			View listItem = listAdapter.getView(i, null, lv);
			if(listItem != null){
			listItem.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			 listItem.measure(w, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams param = lv.getLayoutParams();
		// With n rows there are n - 1 dividers; the result is set as a fixed height so the
		// ScrollView holds the whole list.
		param.height = totalHeight
		+ (lv.getDividerHeight() * (listAdapter.getCount() - 1));
		lv.setLayoutParams(param);
		lv.requestLayout();
	}
	
	
}
