/*
 * Reads the caller's extras in onCreate to pick one of three modes (new, edit, reply), fills the
 * screen for that mode, and lets post() send the text, place, picked grid cells and photos through
 * ComposeReportAsync. Grid picks live in ComposeImageAdapter's static positions, which the tap
 * handlers, showUpdateToEdit and post all read or write. The place comes from GetGeoArea through
 * onTextChanged2, or from the edited update. Once the server takes the update, onRefresh builds
 * the result, deletes the original of an edit and closes the screen. A sign-in or a photo pick in
 * between comes back through onActivityResult.
 */
package com.evnelia.map;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.adapter.ComposeImageAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.aysncTasks.ComposeReportAsync;
import com.garrerel.common.nio.aysncTasks.DeleteReportAsync;
import com.garrerel.common.nio.aysncTasks.GetGeoArea;
import com.garrerel.core.Action;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRFImageItem;
import com.garrerel.core.TRFReplies;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Writes a traffic update, edits one of the user's own updates, or replies to an update.
 *
 * Extras: "StartTag" (int, handed back in the result), "ReportUpdateId" and "ReportUpdateObject"
 * (the update edited or replied to) and "IS_COMPOSE_NEW" = "IS_COMPOSE_REPLY" for a reply. A new
 * or edited update picks a report type and a mood from two grids, is placed at the user's
 * location and may carry photos, picked from the device's photos or taken with the camera
 * (PhotoPickerActivity, request 7). Users without a name sign in first (request 52).
 *
 * Results: 51 when an update was posted or edited; 61 for a reply, with "Reply Count" (the new
 * count, as text) and "ReportUpdateObjectReply" (the reply as a TRFReplies).
 */
public class ComposeReport extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for sign-in; its RESULT_OK makes onActivityResult run post() again, so the user
	 * need not tap Post a second time.
	 */
	static final int LOGIN_REQUEST = 52;
	/**
	 * Request code for PhotoPickerActivity; its result replaces all photos attached so far.
	 */
	static final int PHOTO_REQUEST = 7;

	/**
	 * The cells of the report type (first) and mood (second) grids picked last, set by
	 * ComposeImageAdapter.
	 */
	public static ImageView selectedFirstImage;
	public static ImageView selectedSecondImage;

	private int startTag;
	private boolean isReply;
	private boolean isEdit;
	/**
	 * Id of the update edited or replied to; a reply sends it as the last post value, and an edit
	 * deletes it once the new version is taken.
	 */
	private String updateId;
	/** The id the server gave the post just sent. */
	private String postedId = "-1";
	/**
	 * The update edited or replied to, possibly null; a reply then shows no header and counts
	 * itself as the first reply.
	 */
	private TRFSocialTimeline originalUpdate;

	/**
	 * Filled by loadItems and initGrids in grid order, so a grid position indexes straight into
	 * these lists; for a reply they stay empty.
	 */
	private final ArrayList<String> reportTypeNames = new ArrayList<String>();
	private final ArrayList<String> reportTypeCodes = new ArrayList<String>();
	private final ArrayList<String> moodNames = new ArrayList<String>();

	private ComposeImageAdapter typeAdapter;
	private ComposeImageAdapter moodAdapter;
	private EditText textField;
	private TextView locationView;
	private ImageView photoView;

	private TRF_LATLNG location;
	/**
	 * Place name sent with the update and appended after "|" to its text; empty until the address
	 * lookup or the edited update supplies one.
	 */
	private String areaName = "";
	/**
	 * Comma-joined Base64 photos and their file names, built by attachPhoto; an empty value means
	 * no photo, which post() treats as missing content.
	 */
	private String photoBase64 = "";
	private String photoName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compose_report);

		Intent intent = getIntent();
		startTag = intent.getIntExtra("StartTag", 0);
		updateId = intent.getStringExtra("ReportUpdateId");
		originalUpdate = (TRFSocialTimeline) intent.getSerializableExtra("ReportUpdateObject");
		// The constant is on the left, so a missing extra simply means this is not a reply.
		isReply = "IS_COMPOSE_REPLY".equals(intent.getStringExtra("IS_COMPOSE_NEW"));
		// An edit needs a non-empty update id and the original object; e.g. an id without the
		// object is treated as a new post.
		isEdit = !isReply && updateId != null && !updateId.equals("") && originalUpdate != null;

		SpannableString title = new SpannableString(isReply ? "Reply" : isEdit ? "Edit Update" : "Post an Update");
		title.setSpan(new FontSpan(this, ""), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);
		AppUtils.applyActionBarWhite(getSupportActionBar(), title);

		textField = (EditText) findViewById(R.id.etComposeText);
		locationView = (TextView) findViewById(R.id.tvComposeLocation);
		photoView = (ImageView) findViewById(R.id.ivComposePhoto);
		TextView replyHeader = (TextView) findViewById(R.id.tvComposeReplyTo);
		LinearLayout reportOptions = (LinearLayout) findViewById(R.id.llReportOptions);
		ImageButton cameraButton = (ImageButton) findViewById(R.id.ibComposeCamera);
		Button postButton = (Button) findViewById(R.id.btnPostReport);
		cameraButton.setOnClickListener(this);
		postButton.setOnClickListener(this);

		// These statics outlive the screen, so views left from an earlier visit are dropped before
		// the grids are built.
		selectedFirstImage = null;
		selectedSecondImage = null;
		// A reply has no type, mood, photo or place; only its text is shown and sent.
		if (isReply) {
			reportOptions.setVisibility(View.GONE);
			cameraButton.setVisibility(View.GONE);
			locationView.setVisibility(View.GONE);
			textField.setHint("Write your reply");
			if (originalUpdate != null) {
				replyHeader.setVisibility(View.VISIBLE);
				// The stored text is "words|place", so only the part before the first "|" is
				// shown.
				replyHeader.setText(originalUpdate.getUsername() + ": " + originalUpdate.getTextUpdate().split("\\|")[0]);
			}
		} else {
			replyHeader.setVisibility(View.GONE);
			// The grids and their lists must exist before showUpdateToEdit, which looks up the
			// edited update's type and mood in them.
			initGrids();
			if (isEdit)
				showUpdateToEdit();
			else
				findLocation();
		}

		// The launch is logged with the mode, location status and user type.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("Screen Type", isReply ? "Reply" : "Compose");
		params.put("Location", AppUtils.getLocationStatus(this));
		params.put("user-type", AppUtils.getUserTypeLabel(this));
		AnalyticsHelper.trackEventWithData("Screen Launched", params);
	}

	/**
	 * Report types in the first grid, moods in the second; a tap picks a cell, a second tap on it
	 * drops the pick.
	 */
	private void initGrids() {
		ArrayList<TRFImageItem> typeItems = loadItems(R.array.report_type_name_ids, R.array.report_type_image_ids_medium,
				reportTypeNames);
		// post() uses a type grid position as an index into these codes, so this array must be in
		// the same order as the type names.
		TypedArray codes = getResources().obtainTypedArray(R.array.report_type_codes);
		for (int i = 0; i < codes.length(); i++)
			reportTypeCodes.add(codes.getString(i));
		codes.recycle();
		ArrayList<TRFImageItem> moodItems = loadItems(R.array.emotics_name_details, R.array.emotics_image_ids, moodNames);

		GridView typeGrid = (GridView) findViewById(R.id.gvReportTypes);
		GridView moodGrid = (GridView) findViewById(R.id.gvEmoticons);
		typeAdapter = new ComposeImageAdapter(this, R.layout.grid_item_compose, typeItems, 0);
		moodAdapter = new ComposeImageAdapter(this, R.layout.grid_item_compose, moodItems, 1);
		typeGrid.setAdapter(typeAdapter);
		moodGrid.setAdapter(moodAdapter);
		typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the picked cell again sets -1 (no pick); e.g. with 2 picked, tapping 2
				// gives -1 and tapping 4 gives 4.
				ComposeImageAdapter.selectedFirstPosition = ComposeImageAdapter.selectedFirstPosition == position ? -1 : position;
				// The view is cleared here only on a deselect; per the field's comment the adapter
				// sets it for a new pick.
				if (ComposeImageAdapter.selectedFirstPosition == -1)
					selectedFirstImage = null;
				typeAdapter.notifyDataSetChanged();
			}
		});
		moodGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ComposeImageAdapter.selectedSecondPosition = ComposeImageAdapter.selectedSecondPosition == position ? -1 : position;
				if (ComposeImageAdapter.selectedSecondPosition == -1)
					selectedSecondImage = null;
				moodAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Each name goes into the given list in the same order as the returned items, so a grid
	 * position matches its name; an image entry that is not a resource falls back to the launcher
	 * icon, and both TypedArrays are recycled once read.
	 */
	private ArrayList<TRFImageItem> loadItems(int namesArray, int imagesArray, ArrayList<String> names) {
		ArrayList<TRFImageItem> items = new ArrayList<TRFImageItem>();
		TypedArray nameValues = getResources().obtainTypedArray(namesArray);
		TypedArray imageValues = getResources().obtainTypedArray(imagesArray);
		for (int i = 0; i < nameValues.length(); i++) {
			names.add(nameValues.getString(i));
			Bitmap image = BitmapFactory.decodeResource(getResources(), imageValues.getResourceId(i, R.drawable.ic_launcher));
			items.add(new TRFImageItem(image, nameValues.getString(i)));
		}
		nameValues.recycle();
		imageValues.recycle();
		return items;
	}

	/**
	 * The update's text (before "|"), place (after it), type and mood are shown to be changed.
	 */
	private void showUpdateToEdit() {
		// E.g. "Slow traffic|Main Road" gives text "Slow traffic" and place "Main Road"; with no
		// "|" the place is empty.
		String[] parts = originalUpdate.getTextUpdate().split("\\|");
		textField.setText(parts.length > 0 ? parts[0] : "");
		areaName = parts.length > 1 ? parts[1] : "";
		locationView.setText(areaName);
		location = originalUpdate.loc;
		// indexOf gives -1 when the update's type code is not in the list, which leaves the type
		// grid with no pick.
		ComposeImageAdapter.selectedFirstPosition = reportTypeCodes.indexOf(String.valueOf(originalUpdate.getUpdateType()));
		int mood = -1;
		// The match ignores case and the loop keeps the last one; no match leaves -1.
		for (int i = 0; i < moodNames.size(); i++) {
			if (moodNames.get(i).equalsIgnoreCase(originalUpdate.getEmotics()))
				mood = i;
		}
		ComposeImageAdapter.selectedSecondPosition = mood;
		typeAdapter.notifyDataSetChanged();
		moodAdapter.notifyDataSetChanged();
	}

	/**
	 * The update is placed at the user's last known location; its address comes back in
	 * onTextChanged2.
	 */
	private void findLocation() {
		// The last known location is loaded only when none is cached; if there is still none, the
		// place stays blank and post() sends an empty lat-lng.
		if (GarrerelLocationProvider.currentLocation == null)
			GarrerelLocationProvider.loadLastKnownLocation(this);
		if (GarrerelLocationProvider.currentLocation != null) {
			location = GarrerelLocationProvider.currentLocation.latlng;
			locationView.setText("Finding your location...");
			new GetGeoArea(this).execute(location);
		}
	}

	@Override
	public void onTextChanged2(String address) {
		// A null or empty lookup leaves areaName as it was, empty for a new post, and only tells
		// the user.
		if (address != null && !address.equals("")) {
			areaName = AppUtils.trimAddress(address);
			locationView.setText(areaName);
		} else {
			locationView.setText("Location not found");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibComposeCamera:
				startActivityForResult(new Intent(this, PhotoPickerActivity.class).setAction(Action.ACTION_MULTIPLE_PICK), PHOTO_REQUEST);
				break;
			case R.id.btnPostReport:
				post();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new pick replaces the earlier photos, so both strings are cleared before the paths are
		// attached one by one.
		if (requestCode == PHOTO_REQUEST && resultCode == RESULT_OK && data != null) {
			photoBase64 = "";
			photoName = "";
			for (String path : data.getStringArrayExtra(PhotoPickerActivity.PICKED_PATHS))
				attachPhoto(path);
		} else if (requestCode == LOGIN_REQUEST && resultCode == RESULT_OK) {
			post();
		}
	}

	/**
	 * The photo goes up with its long side at 640, its shape kept (as ImageViewFragment scales the
	 * pictures it shows); several go comma-separated, their names likewise.
	 */
	private void attachPhoto(String path) {
		try {
			Bitmap photo = BitmapFactory.decodeFile(path);
			// The long side becomes 640 and the other keeps the ratio: 3000x2000 gives 640x426
			// (integer division), and 320x240 is scaled up to 640x480; a file that cannot be
			// decoded ends in the catch below.
			int longSide = Math.max(photo.getWidth(), photo.getHeight());
			photo = Bitmap.createScaledBitmap(photo, 640 * photo.getWidth() / longSide, 640 * photo.getHeight() / longSide, true);
			// The comma goes in only after the first photo, e.g. "a,b"; the names follow the same
			// order.
			photoBase64 += (photoBase64.equals("") ? "" : ",") + AppUtils.bitmapToBase64(photo, 70);
			photoName += (photoName.equals("") ? "" : ",") + new File(path).getName();
			// The preview shows only the last photo attached.
			photoView.setImageBitmap(photo);
			photoView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			Logger.logStackTrace("ComposeReport", e);
			AppUtils.showToast(this, "The photo could not be attached");
		}
	}

	/**
	 * Checks the update, asks users without a name to sign in, then sends it.
	 */
	private void post() {
		String text = textField.getText().toString().trim();
		int type = ComposeImageAdapter.selectedFirstPosition;
		int mood = ComposeImageAdapter.selectedSecondPosition;
		// Empty text is refused for a reply, and for an update with neither a type nor a photo; an
		// update with a type or a photo may go without text.
		if (text.equals("") && (isReply || (type < 0 && photoBase64.equals("")))) {
			AppUtils.showFieldError(this, textField, R.string.Edit_Field_Cant_be_Blank);
			return;
		}
		String userName = AppUtils.getUserDisplayName(this);
		// A user with no display name is sent to sign in and post() stops; the LOGIN_REQUEST
		// result calls post() again.
		if (userName == null || userName.trim().equals("")) {
			Intent login = new Intent(this, TutorialScreenActivity.class);
			login.putExtra(isReply ? "LoginFromReply" : "LoginFromCompose", true);
			login.putExtra(SignInSignUpActivity.requestCodeKey, LOGIN_REQUEST);
			startActivityForResult(login, LOGIN_REQUEST);
			return;
		}

		String latLng = location != null ? location.toString() : "";
		// Out-of-range picks fall back to type "0" and mood "", which also covers a reply, whose
		// lists are empty.
		String updateType = type >= 0 && type < reportTypeCodes.size() ? reportTypeCodes.get(type) : "0";
		String moodName = mood >= 0 && mood < moodNames.size() ? moodNames.get(mood) : "";
		// An update's text carries its place after "|", the form showUpdateToEdit splits; a
		// reply's text goes as typed.
		String textUpdate = isReply ? text : text + "|" + areaName;
		String userId = String.valueOf(AppPreferences.getLong(this, "UserId", 0L));
		AppUtils.trackComposeTap(AppUtils.getUserTypeLabel(this), isReply ? "Reply" : "Compose");
		// A reply sends type "0", no place, and the replied-to update's id as the last value; an
		// update sends an empty id.
		new ComposeReportAsync(this, true) {
			@Override
			protected void onPostExecute(CommonParserObj result) {
				// postedId is stored before the super call, so anything that call leads to already
				// sees the new id; with no result it stays "-1".
				if (result != null)
					postedId = result.getUpdateId();
				super.onPostExecute(result);
			}
		}.execute(userId, userName, textUpdate, latLng, isReply ? "" : areaName,
				moodName, photoBase64, photoName, isReply ? "0" : updateType, isReply ? updateId : "");
	}

	/**
	 * The server took the update (ComposeReportAsync). An edited update replaces the original,
	 * which is deleted.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		Intent result = new Intent();
		result.putExtra("StartTag", startTag);
		if (isReply) {
			TRFReplies reply = new TRFReplies(new Date().toString());
			reply.setSourceUpdateId(postedId);
			reply.setTextUpdate(textField.getText().toString().trim());
			reply.setUsername(AppUtils.getUserDisplayName(this));
			reply.setUserID(AppPreferences.getLong(this, "UserId", 0L));
			reply.setProfilepicURL(AppPreferences.getString(this, "USER_PROFILE_IMAGE_URI_DOWNLOAD", ""));
			// The posted time uses a fixed pattern in the US locale, while the card itself shows
			// "Just now".
			reply.setPostedOn(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
			reply.setTime("Just now");
			reply.setMyOwnPost(true);
			// E.g. an original with 3 replies gives "4"; without the original the count is "1".
			int replyCount = originalUpdate != null ? originalUpdate.getReplyCount() + 1 : 1;
			result.putExtra("Reply Count", Integer.toString(replyCount));
			result.putExtra("ReportUpdateObjectReply", reply);
			setResult(61, result);
		} else {
			// An edit is sent as a new update, and the original is deleted only here, after the
			// server has taken the new one.
			if (isEdit)
				new DeleteReportAsync(this, false).execute(updateId);
			AppUtils.showToast(this, isEdit ? "Your update has been edited" : "Your update has been posted");
			setResult(51, result);
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's dismiss icon cancels with no data.
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
