/*
 * Shares the user's current location through one of several messaging channels. On every resume it
 * reads the device location and starts GetGeoArea for it. onTextChanged2 then receives an address
 * and builds the share URL and message that each share button passes to AppUtils.shareViaTarget.
 * Buttons for app-based channels are shown only when a matching installed package is found, and an
 * error dialog appears when none is found. If no address arrives, the user is told about a missing
 * connection or asked to enable location.
 */
package com.evnelia.map;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.evnelia.fragments.custom.ErrorDialogFragment;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.image.ImageLoader;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.aysncTasks.GetGeoArea;
import com.garrerel.b.AppConstants;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.a.ShareChannel;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

public class ComenGetMeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Both stay null until onTextChanged2 receives a non-empty address, so a tap before that
	 * passes null values to shareViaTarget.
	 */
	private String shareUrl, shareMessage;
	private ImageView smsButton, facebookButton, hikeButton, whatsAppButton,
			googlePlusButton;
	private ImageLoader imageLoader;

	private ErrorDialogFragment dialogFragment;

	private ImageView profileImage;

	/**
	 * Set by requestLocation and read by onTextChanged2 to build the share text.
	 */
	private TRF_LATLNG userLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_come_and_get_me);

		imageLoader = ImageLoader.getInstance(this);

		// initViews must run before setupToolbar, which loads the profile picture into
		// profileImage.
		initViews();
		setupToolbar();
		trackScreenLaunch();
		setupExtras();

	}

	/**
	 * Runs from onResume, so the location and address are fetched again each time the screen
	 * returns to the foreground.
	 */
	private void requestLocation() {
		GarrerelLocationProvider.loadLastKnownLocation(this);
		boolean islocationEnabled = GarrerelLocationProvider
				.requireLocationEnabled(this);
		// With location disabled, userLatLng keeps its previous value and no address lookup
		// starts.
		if (!islocationEnabled)
			return;
		userLatLng = GarrerelLocationProvider.currentLocation.latlng;
		GetGeoArea task = new GetGeoArea(this);
		task.execute(userLatLng);
	}

	private void setupExtras() {
	}

	private void trackScreenLaunch() {
		String userType = AppUtils.getUserTypeLabel(getApplicationContext());
		String location = AppUtils.getLocationStatus(getApplicationContext());
		HashMap<String, Object> dataSet = new HashMap<>();
		dataSet.put("Screen Type", "Come and Get Me");
		dataSet.put("Location", location);
		dataSet.put("user-type", userType);
		AnalyticsHelper.trackEventWithData("Screen Launched", dataSet);
	}

	private void initViews() {
		facebookButton = (ImageView) findViewById(R.id.ivFB);
		smsButton = (ImageView) findViewById(R.id.ivSMS);
		googlePlusButton = (ImageView) findViewById(R.id.ivGooglePlus);
		whatsAppButton = (ImageView) findViewById(R.id.ivWhatsApp);
		hikeButton = (ImageView) findViewById(R.id.ivHike);
		profileImage = (ImageView) findViewById(R.id.profilePicImageView);

		facebookButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		googlePlusButton.setOnClickListener(this);
		whatsAppButton.setOnClickListener(this);
		hikeButton.setOnClickListener(this);

		// An ACTION_MAIN intent with no category matches entry points of installed apps, which are
		// then matched by package name.
		Intent shareIntent = new Intent(Intent.ACTION_MAIN);

		try {
			for (ResolveInfo app : getPackageManager().queryIntentActivities(
					shareIntent, 0)) {
				// Package names are lowercased and compared by prefix, and each match reveals one
				// of the four app share buttons.
				if (app.activityInfo.packageName.toLowerCase().startsWith(
						"com.facebook.katana")) {
					facebookButton.setVisibility(View.VISIBLE);
				} else if (app.activityInfo.packageName.toLowerCase()
						.startsWith("com.whatsapp")) {
					whatsAppButton.setVisibility(View.VISIBLE);
				} else if (app.activityInfo.packageName.toLowerCase()
						.startsWith("com.google.android.apps.plus")) {
					googlePlusButton.setVisibility(View.VISIBLE);
				} else if (app.activityInfo.packageName.toLowerCase()
						.startsWith("com.bsb.hike")) {
					hikeButton.setVisibility(View.VISIBLE);
				}
			}
			// The loop only ever sets VISIBLE, so if all four buttons are still GONE, no matching
			// package was found. The SMS button is not part of this check.
			if (hikeButton.getVisibility() == View.GONE
					&& googlePlusButton.getVisibility() == View.GONE
					&& whatsAppButton.getVisibility() == View.GONE
					&& facebookButton.getVisibility() == View.GONE) {
				dialogFragment = ErrorDialogFragment
						.newInstance(
								this,
								"Sorry, it seems the application is not installed on your device. Please install the app and try again.");
				dialogFragment.show(getFragmentManager(), "");
			}
		} catch (Exception e) {
			// If the package query fails, all four app buttons are hidden.
			e.printStackTrace();
			facebookButton.setVisibility(View.GONE);
			whatsAppButton.setVisibility(View.GONE);
			googlePlusButton.setVisibility(View.GONE);
			hikeButton.setVisibility(View.GONE);
		}


	}

	private void setupToolbar() {
		SpannableString s = new SpannableString("Come And Get Me");
		s.setSpan(new FontSpan(this, ""), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);

		AppUtils.applyActionBarYellow(getSupportActionBar(), s);

		String uri = AppPreferences.getString(this, "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
		if (!uri.isEmpty()) {
			// The image is requested at 80dp, converted to pixels, for both width and height, and
			// only when a stored URI exists.
			int x = AppUtils.dpToPx(this, 80);
			imageLoader.displayFromUrl(uri, profileImage, null, x, x);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home is the toolbar navigation button; other items fall through to the superclass.
		boolean isHandled = false;
		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			isHandled = true;
			break;
		default:
			isHandled = super.onOptionsItemSelected(item);
			break;
		}
		return isHandled;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.ivFB:
			AppUtils.shareViaTarget(this, ShareChannel.FACEBOOK, shareUrl,
					shareMessage);
			break;
		case R.id.ivGooglePlus:
			AppUtils.shareViaTarget(this, ShareChannel.GOOGLE_PLUS,
					shareUrl, shareMessage);
			break;
		case R.id.ivWhatsApp:
			AppUtils.shareViaTarget(this, ShareChannel.WHATS_APP, shareUrl,
					shareMessage);
			break;
		case R.id.ivSMS:
			AppUtils.shareViaTarget(this, ShareChannel.SMS, shareUrl,
					shareMessage);
			break;

		case R.id.ivHike:
			AppUtils.shareViaTarget(this, ShareChannel.HIKE, shareUrl,
					shareMessage);
			break;
		default:
			break;

		}

	}

	/**
	 * Receives the resolved address. With a location and a non-empty address, shareUrl includes
	 * the trimmed address while shareMessage is built from the coordinates alone. Otherwise the
	 * user is pointed to whichever of network or location is missing.
	 */
	@Override
	public void onTextChanged2(String address) {

		if (userLatLng != null && address != null && !address.equals("")) {
			shareUrl = AppUtils.buildLocationShareMessage(userLatLng,
					AppUtils.trimAddress(address), false);
			shareMessage = AppUtils.buildLocationShareMessage(userLatLng,
					null, true);
		} else {
			// Being offline is reported first; with a network, the remaining cause is treated as
			// location being off.
			if (!AppUtils.isNetworkConnected(this)) {
				dialogFragment = ErrorDialogFragment
						.newInstance(this, AppConstants.noConnectionMessage);
				dialogFragment.show(getFragmentManager(), "");
			} else {
				GarrerelLocationProvider
						.requireLocationEnabled(this);
			}
		}

	}
	
	/**
	 * Only closes the screen.
	 */
	public void startSdkService(){
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		requestLocation();
	}
}
