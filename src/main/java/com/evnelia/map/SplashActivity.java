package com.evnelia.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.aysncTasks.GetTimeLineForUpdateIdAsync;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.util.AppUtils;

import java.util.List;

/**
 * The app's entry. It loads the last known location and, unless the app was opened from a shared
 * link, asks for location to be turned on (GpsUnavailableDialog, which calls saveVersionThenOpen
 * when dismissed). Then it stores the app version and opens the next screen: on the first run the
 * registration walkthrough first, then city choice while no city is chosen, else the hub.
 *
 * Links it opens: a shared post (".../timeline/status/&lt;id&gt;/...") is fetched and shown in
 * TRFListDetailActivity above the hub; a shared location (".../app/&lt;lat&gt;/&lt;lng&gt;") opens the
 * hub with that map location.
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Version code of the app the last time it was opened; 0 before the first run.
	 */
	static final String SAVED_VERSION_KEY = "saved_app_version_code";
	static final int WALKTHROUGH_REQUEST = 1;
	/**
	 * Set when the first launch's walkthrough ends signed in; the hub then opens the onboarding.
	 */
	static final String SHOW_ONBOARDING_KEY = "show_user_onboarding";

	private TRF_DEEP_LINKING sharedLocation;
	/**
	 * Set once the next screen is on its way, so the dialog and a return from settings do not
	 * open it twice.
	 */
	private boolean opening = false;
	private boolean waitingForLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		GarrerelLocationProvider.loadLastKnownLocation(this);

		Uri link = getIntent().getData();
		String sharedPostId = findSharedPostId(link);
		if (sharedPostId != null) {
			// showSharedTimeline continues once the post is loaded.
			opening = true;
			new GetTimeLineForUpdateIdAsync(this, true).execute(sharedPostId);
			return;
		}
		sharedLocation = findSharedLocation(link);

		if (GarrerelLocationProvider.ensureLocationEnabled(this, true)) {
			saveVersionThenOpen();
		} else {
			waitingForLocation = true;
		}
	}

	/**
	 * Back from the location settings that GpsUnavailableDialog opened.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (waitingForLocation && !opening) {
			GarrerelLocationProvider.loadLastKnownLocation(this);
			saveVersionThenOpen();
		}
	}

	/**
	 * Stores the running version, then opens the walkthrough on the first run (for users not
	 * signed in) or else the next screen.
	 */
	public void saveVersionThenOpen() {
		if (opening)
			return;
		opening = true;
		waitingForLocation = false;

		int savedVersion = AppPreferences.getInt(this, SAVED_VERSION_KEY, 0);
		AppPreferences.setInt(this, SAVED_VERSION_KEY, AppUtils.getAppVersionCode(this));
		if (savedVersion == 0) {
			// The route-search tutorial waits for its first showing (SearchRouteFragment).
			AppPreferences.setInt(this, "is_timeline_tutorial_need_to_show", 1);
			if (!AppUtils.isLoggedIn(this)) {
				startActivityForResult(new Intent(this, TutorialScreenActivity.class), WALKTHROUGH_REQUEST);
				return;
			}
		}
		startActivity(nextScreenIntent());
		finish();
	}

	/**
	 * The walkthrough is done, whether the user signed in, went on as a guest or skipped it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WALKTHROUGH_REQUEST) {
			if (AppUtils.isLoggedIn(this))
				AppPreferences.setBoolean(this, SHOW_ONBOARDING_KEY, true);
			startActivity(nextScreenIntent());
			finish();
		}
	}

	/**
	 * Shows the shared post over the next screen, so back leads into the app. A post that could
	 * not be loaded is skipped with a message.
	 */
	public void showSharedTimeline(TRFSocialTimeline timeline) {
		if (isFinishing())
			return;
		if (AppPreferences.getInt(this, SAVED_VERSION_KEY, 0) != 0)
			AppPreferences.setInt(this, SAVED_VERSION_KEY, AppUtils.getAppVersionCode(this));
		if (timeline == null) {
			AppUtils.showToast(this, "This post is no longer available");
			startActivity(nextScreenIntent());
		} else {
			Intent detailIntent = new Intent(this, TRFListDetailActivity.class);
			detailIntent.putExtra("TIMELINE_DETAILS", timeline);
			detailIntent.putExtra("SHARE_DEEP_LINK", true);
			startActivities(new Intent[] { nextScreenIntent(), detailIntent });
		}
		finish();
	}

	/**
	 * City choice while no city is stored, otherwise the hub (with a shared map location, if any).
	 */
	Intent nextScreenIntent() {
		String cityId = AppPreferences.getString(this, "profileCityId", "-1");
		String city = AppPreferences.getString(this, "profileCity", "");
		if ((cityId == null || cityId.equals("-1")) && (city == null || city.equals(""))) {
			return new Intent(this, SelectCityActivity.class);
		}
		Intent hubIntent = new Intent(this, TRFDrawerMainActivity.class);
		if (sharedLocation != null) {
			hubIntent.putExtra(AppConstants.deepLinkExtra, sharedLocation);
		}
		return hubIntent;
	}

	/**
	 * The id after "status" in a shared post link; an id written as "123.0" gives "123".
	 */
	static String findSharedPostId(Uri link) {
		if (link == null)
			return null;
		List<String> segments = link.getPathSegments();
		int index = segments.indexOf("status");
		if (index >= 0 && index + 1 < segments.size()) {
			String id = segments.get(index + 1);
			if (id.endsWith(".0"))
				id = id.substring(0, id.length() - 2);
			return id.length() > 0 ? id : null;
		}
		return null;
	}

	/**
	 * The map location of a link in the form AppUtils.buildLocationShareMessage writes.
	 */
	static TRF_DEEP_LINKING findSharedLocation(Uri link) {
		if (link == null || !link.getPathSegments().contains("app"))
			return null;
		TRF_LATLNG location = AppUtils.parseLatLngFromUrl(link.toString());
		if (location == null)
			return null;
		TRF_DEEP_LINKING deepLink = new TRF_DEEP_LINKING();
		deepLink.mapLocation = location;
		return deepLink;
	}
}
