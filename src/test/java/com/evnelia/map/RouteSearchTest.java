/*
 * Drives the route search tab of the hub under Robolectric, with a GPS fix at BKC set before each
 * test. Most tests open the hub and fill the start or destination through the place picker, using
 * searchTo, or pick with deliver. They then read the search fragment's fields, the routes in the
 * results intent, the tag store, toasts or the next started screen. Deep-link extras drive the
 * travel-time push, the unknown-place and the shared-location cases. Some tests build the results
 * or full-screen map screen from the intent the hub started, to check what closing or showing it
 * does.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnelia.fragments.custom.ChangeCityFragment;
import com.evnelia.fragments.custom.TutorialDialogFragment;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.TagStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.FullScreenMapFragement;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The route search tab: start and destination fields, the search, reverse, tags on the fields, deep
 * links and the results screen's close.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSearchTest extends RouteTestSupport {

	/**
	 * Every test starts at BKC, so an empty start field means the BKC address; the city-change
	 * test moves the fix later.
	 */
	@Before
	public void atBkc() {
		locateAt(BKC_LAT, BKC_LNG);
	}

	/**
	 * The routes the hub put into the results intent, read back as parcelables.
	 */
	private static ArrayList<TRF_ROUTE> routes(Intent results) {
		return results.getParcelableArrayListExtra("TRF_ROUTE_LIST");
	}

	/**
	 * Which drawable the star button was created from, compared with the filled and empty star
	 * ids.
	 */
	private static int star(ImageButton button) {
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The dialog may be added after the click returns, so the lookup waits until the fragment
	 * manager finds it under the same tag.
	 */
	private static DialogFragment tagDialog(SearchRouteFragment fields) {
		waitUntil(() -> fields.getFragmentManager().findFragmentByTag("") != null);
		return (DialogFragment) fields.getFragmentManager().findFragmentByTag("");
	}

	@Test
	public void pickedDestinationIsSearchedFromMyLocation() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		// With no start picked, the field shows the My Location hint and the search uses the
		// current fix.
		assertEquals("My Location", fields(hub).fromEditText.getHint().toString());

		Intent results = searchTo(hub, "Powai");

		assertEquals(POWAI, fields(hub).toEditText.getText().toString());
		// BKC to Powai gives two routes; both ends are checked on the first.
		assertEquals(2, routes(results).size());
		assertEquals(BKC, routes(results).get(0).getFromTagNameOrAddress());
		assertEquals(POWAI, routes(results).get(0).getToTagNameOrAddress());
		// The dialog shown while searching is no longer showing once the results screen has
		// started.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reverseSwapsTheEndsAndSearchesAgain() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		searchTo(hub, "Powai");

		// Reverse swaps the ends and searches at once, so started returns a second results intent;
		// searchTo already took the first.
		fields(hub).rootView.findViewById(R.id.reverse_button).performClick();

		Intent results = started(RouteResultActivity.class);
		assertEquals(POWAI, fields(hub).fromEditText.getText().toString());
		assertEquals("My Location", fields(hub).toEditText.getHint().toString());
		assertEquals(POWAI, routes(results).get(0).getFromTagNameOrAddress());
		assertEquals(BKC, routes(results).get(0).getToTagNameOrAddress());
	}

	@Test
	public void starTagsTheDestinationAndTakesTheTagAway() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		searchTo(hub, "Powai");
		SearchRouteFragment fields = fields(hub);

		// With no tag on Powai yet, the star opens the tag dialog; after saving, a second tap
		// removes the tag without a dialog.
		fields.destinationTagButton.performClick();
		DialogFragment dialog = tagDialog(fields);
		((EditText) dialog.getView().findViewById(R.id.tagName)).setText("Gym");
		dialog.getView().findViewById(R.id.save).performClick();

		// Opens the tag store directly to check what the dialog saved.
		TagStore tags = new TagStore(hub);
		tags.open();
		assertEquals(POWAI, tags.getAll().get(0).getLocationName());
		// A tagged place shows its tag name in the field instead of the address, and the address
		// comes back once the tag is gone.
		assertEquals("Gym", fields.toEditText.getText().toString());
		assertEquals(R.drawable.ic_indicator_star_filled, star(fields.destinationTagButton));

		fields.destinationTagButton.performClick();

		assertTrue(tags.getAll().isEmpty());
		assertEquals(POWAI, fields.toEditText.getText().toString());
		assertEquals(R.drawable.ic_indicator_star_empty, star(fields.destinationTagButton));
	}

	@Test
	public void myLocationTaggedFromItsStarShowsTheTagNextTime() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		SearchRouteFragment fields = fields(hub);

		// Tagging the start means tagging the current location. The dialog shows a waiting text
		// until the fix's address is found, so the test waits for that text to change before
		// saving.
		fields.sourceTagButton.performClick();
		DialogFragment dialog = tagDialog(fields);
		TextView address = (TextView) dialog.getView().findViewById(R.id.tagAddress);
		waitUntil(() -> !address.getText().toString().startsWith("Our satellites"));
		((EditText) dialog.getView().findViewById(R.id.tagName)).setText("Home");
		dialog.getView().findViewById(R.id.save).performClick();

		// A new hub reads the saved tag, and the start field fills in after its start-up look-ups,
		// hence the wait.
		TRFDrawerMainActivity again = openHub(new Intent());
		waitUntil(() -> fields(again).fromEditText.getText().toString().equals("Home"));
		assertEquals(R.drawable.ic_indicator_star_filled, star(fields(again).sourceTagButton));
	}

	@Test
	public void travelTimePushPlansItsRoute() {
		// Both ends are given as points and addresses; with the travel-time push extra the hub
		// searches as soon as it opens.
		TRF_DEEP_LINKING link = new TRF_DEEP_LINKING();
		link.startLocation = new TRF_LATLNG(BKC_LAT, BKC_LNG);
		link.startLocationAddress = BKC;
		link.endLocation = new TRF_LATLNG(19.1273, 72.9050);
		link.endLocationAddress = POWAI;
		Intent push = new Intent().putExtra(AppConstants.deepLinkExtra, link)
				.putExtra(AppConstants.travelTimePushExtra, AppConstants.travelTimePushExtra);

		TRFDrawerMainActivity hub = openHub(push);

		Intent request = started(RouteResultActivity.class);
		assertEquals(POWAI, fields(hub).toEditText.getText().toString());
		assertEquals(POWAI, routes(request).get(0).getToTagNameOrAddress());

		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, request).setup().get();
		// Closing the results sets result code 123 and starts the hub again, which the call to
		// started below waits for.
		results.oncrossClick(null);
		assertEquals(123, shadowOf(results).getResultCode());
		started(TRFDrawerMainActivity.class);
	}

	@Test
	public void arrivingInAnotherSupportedCityOffersToSwitch() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		// The Pune fix goes through the location service's onLocationChanged, and locateAt also
		// makes it the last known fix.
		Location pune = new Location(LocationManager.GPS_PROVIDER);
		pune.setLatitude(18.5204);
		pune.setLongitude(73.8567);
		pune.setTime(System.currentTimeMillis());
		Robolectric.setupService(GarrerelLocationProvider.class).onLocationChanged(pune);
		locateAt(18.5204, 73.8567);

		// Returning to the hub lets it see the new city; the offer appears as a child fragment of
		// the route search tab.
		backToHub();

		Fragment offer = null;
		// Keeps the last ChangeCityFragment among the tab's children; its text names the city of
		// the fix.
		for (Fragment f : hub.getFragmentByTab(TRFDrawerMainActivity.TAB_ROUTE_SEARCH).getChildFragmentManager().getFragments())
			if (f instanceof ChangeCityFragment)
				offer = f;
		assertEquals("We noticed you are in Pune. Want to switch to Garrerel Pune?",
				((TextView) offer.getView().findViewById(R.id.tagAddress)).getText().toString());
	}

	@Test
	public void firstRunShowsTheRouteSearchTutorial() {
		// With this flag at 1, the hub is expected to show its tutorial dialog on opening.
		AppPreferences.setInt(RuntimeEnvironment.getApplication(), "is_timeline_tutorial_need_to_show", 1);

		TRFDrawerMainActivity hub = openHub(new Intent());

		boolean shown = false;
		for (Fragment f : hub.getSupportFragmentManager().getFragments())
			shown |= f instanceof TutorialDialogFragment && ((TutorialDialogFragment) f).getDialog().isShowing();
		assertTrue(shown);
	}

	@Test
	public void closingTheResultsClearsTheFields() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		Intent request = searchTo(hub, "Powai");
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, request).setup().get();

		// Back on the results sets code 123; delivering that result to the hub clears the
		// destination back to its hint.
		results.onBackPressed();
		deliver(hub, request, results);

		assertEquals(123, shadowOf(results).getResultCode());
		assertEquals("", fields(hub).toEditText.getText().toString());
		assertEquals("Destination", fields(hub).toEditText.getHint().toString());
	}

	@Test
	public void samePlaceAtBothEndsIsRefused() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		searchTo(hub, "Powai");

		// Picking Powai as the start while it is also the destination is refused with a toast, and
		// the start is left empty.
		fields(hub).fromEditText.performClick();
		Intent request = started(SuggestionsActivity.class);
		deliver(hub, request, pick(request, "Powai"));

		assertEquals(hub.getString(R.string.route_from_same_area), ShadowToast.getTextOfLatestToast());
		assertEquals("", fields(hub).fromEditText.getText().toString());
		// started already took the picker intent, so null here means no results screen followed
		// the refused pick.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void placeTheServerCannotFindIsReported() {
		TRF_DEEP_LINKING link = new TRF_DEEP_LINKING();
		// Only an address is given for the start, with no point, so the hub must look it up; when
		// nothing is found it shows a toast instead of searching.
		link.startLocationAddress = "Atlantis";
		link.endLocation = new TRF_LATLNG(19.1273, 72.9050);
		link.endLocationAddress = POWAI;

		openHub(new Intent().putExtra(AppConstants.deepLinkExtra, link));

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Could not find Atlantis", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void sharedLocationLinkShowsThePlaceOnTheFullScreenMap() {
		TRF_DEEP_LINKING link = new TRF_DEEP_LINKING();
		// A link with only mapLocation opens the full-screen map at that point instead of
		// searching.
		link.mapLocation = new TRF_LATLNG(19.1273, 72.9050);

		TRFDrawerMainActivity hub = openHub(new Intent().putExtra(AppConstants.deepLinkExtra, link));
		backToHub();
		// After returning, the hub's search input is visible again.
		assertEquals(View.VISIBLE, hub.findViewById(R.id.linearLayout_searchinput).getVisibility());

		FullScreenMap map = Robolectric.buildActivity(FullScreenMap.class, started(FullScreenMap.class)).setup().get();
		GoogleMap shown = ((FullScreenMapFragement) map.getSupportFragmentManager().findFragmentById(R.id.fullscreen_map_frag)).googleMap;
		LatLng camera = shown.getCameraPosition().target;
		// Compared within 1e-6 degrees, so the camera must sit on the link's point as given.
		assertEquals(19.1273, camera.latitude, 1e-6);
		assertEquals(72.9050, camera.longitude, 1e-6);
	}

	@Test
	public void pickedStartIsKeptWhenTheHubComesBack() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		fields(hub).fromEditText.performClick();
		Intent request = started(SuggestionsActivity.class);
		// Gateway becomes the start, and its place id later travels in the results intent as
		// FROM_PLACE_ID.
		deliver(hub, request, pick(request, "Gateway"));

		// Returning to the hub must keep the picked start, so the search to Powai starts from
		// Gateway, not My Location.
		backToHub();
		Intent results = searchTo(hub, "Powai");

		assertEquals("stub-place-gateway", results.getStringExtra("FROM_PLACE_ID"));
		assertEquals("Gateway of India, Colaba, Mumbai, Maharashtra, India", routes(results).get(0).getFromTagNameOrAddress());
	}

	@Test
	public void fullScreenMapOpensWithoutAKnownLocation() {
		Context app = RuntimeEnvironment.getApplication();
		// Clears both the platform's last known fix and the provider's two static fixes, so the
		// map finds no location anywhere.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		GarrerelLocationProvider.currentLocation = null;
		GarrerelLocationProvider.previousLocation = null;

		FullScreenMap map = Robolectric.buildActivity(FullScreenMap.class, new Intent()).setup().get();

		// With no fix at all the map opens at the app's default spot in Mumbai.
		GoogleMap shown = ((FullScreenMapFragement) map.getSupportFragmentManager().findFragmentById(R.id.fullscreen_map_frag)).googleMap;
		LatLng camera = shown.getCameraPosition().target;
		assertEquals(19.080126, camera.latitude, 1e-6);
		assertEquals(72.877609, camera.longitude, 1e-6);
	}
}
