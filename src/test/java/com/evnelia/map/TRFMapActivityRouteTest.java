/*
 * Robolectric tests of the map screen reached as a user would reach it: a route search from the
 * hub, a result picked on the results screen, and the map built from the intent that screen
 * started. The tests check the drawn route line, markers for a reported event and for a searched
 * place, the ETA share for an alternate route, both outcomes of the "come and get me" share, and
 * the user posts tab after the screen is rebuilt. The location is set before each test, and
 * helpers find the route line by its colour and markers by title prefix.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.evnelia.fragments.custom.GpsUnavailableDialog;
import com.evnelia.fragments.custom.TRFFragment;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_ROUTE;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The map screen with the routes of a search, with one reported event, its place search and its
 * "come and get me" share.
 */
@RunWith(RobolectricTestRunner.class)
public class TRFMapActivityRouteTest extends RouteTestSupport {

	@Before
	public void atBkc() {
		// Every test starts with the device placed at the BKC coordinates, which the "come and get
		// me" test depends on.
		locateAt(BKC_LAT, BKC_LNG);
	}

	private static GoogleMap map(TRFMapActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map_full)).getMap();
	}

	/** The line of the route shown (drawn in the brand colour; traffic lines are others). */
	private static List<LatLng> routeLine(TRFMapActivity screen) {
		// The route line is told apart from traffic lines only by colour; if no line has the brand
		// colour the helper returns null.
		int brand = screen.getResources().getColor(R.color.color_brand);
		for (Polyline line : map(screen).getPolylines())
			if (line.getColor() == brand)
				return line.getPoints();
		return null;
	}

	private TRFMapActivity mapOfSearchToPowai() {
		Intent request = searchTo(openHub(new Intent()), "Powai");
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, request).setup().get();
		// Clicking the second result row starts the map screen, whose intent the started helper
		// reads back.
		results.findViewById(R.id.linearResult2).performClick();
		return Robolectric.buildActivity(TRFMapActivity.class, started(TRFMapActivity.class)).setup().get();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void swipingToTheAlternateShowsAndSharesIt() {
		installMessenger();
		TRFMapActivity screen = mapOfSearchToPowai();
		ViewPager pages = (ViewPager) screen.findViewById(R.id.trfpager);
		assertEquals(2, pages.getAdapter().getCount());
		List<LatLng> primary = routeLine(screen);

		// Moving the pager to page 1 switches the map to the alternate route, and the line is
		// redrawn asynchronously.
		pages.setCurrentItem(1);
		waitUntil(() -> !primary.equals(routeLine(screen)));

		assertNotEquals(primary, routeLine(screen));
		// The share handler is called directly with a null view, and it sends an ETA text for the
		// route now shown.
		screen.collapseShareOnClick(null);
		String eta = sharedText();
		TRF_ROUTE alternate = ((ArrayList<TRF_ROUTE>) screen.getIntent().getSerializableExtra("TRF_ROUTE_LIST")).get(1);
		// Only the text before the first full stop is compared, and it uses the travel time of
		// route 1 in the intent's route list.
		assertEquals("Reaching " + POWAI + " in " + alternate.getTime_to_travel(), eta.substring(0, eta.indexOf('.')));
	}

	private static TRFMapActivity mapOfAnAccident() {
		Intent intent = new Intent().putExtra("TRF_LAT_LNG", (Parcelable) new TRF_LATLNG(19.0863, 72.9080))
				.putExtra("TRF_REPORT_LOC", "LBS Marg").putExtra("REPORT_TYPE", 2);
		return Robolectric.buildActivity(TRFMapActivity.class, intent).setup().get();
	}

	@Test
	public void reportedEventIsMarkedAlone() {
		TRFMapActivity screen = mapOfAnAccident();

		assertEquals(19.0863, marker(screen, "Accident at LBS Marg").getPosition().latitude, 1e-4);
		// With a single event shown, the bottom bar is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.bottomBar_frag).getVisibility());
	}

	@Test
	public void searchedPlaceIsMarkedOnTheMap() {
		TRFMapActivity screen = mapOfSearchToPowai();

		screen.findViewById(R.id.imgSearch).performClick();
		Intent request = started(SuggestionsActivity.class);
		// The picked suggestion is handed back to the map as the search screen's result.
		deliver(screen, request, pick(request, "Gateway"));

		waitUntil(() -> marker(screen, "Gateway of India") != null);
		// The marker is checked by latitude within 1e-4, so small rounding in the stored
		// coordinates still passes.
		assertEquals(18.9220, marker(screen, "Gateway of India").getPosition().latitude, 1e-4);
	}

	private static Marker marker(TRFMapActivity screen, String title) {
		for (Marker marker : map(screen).getMarkers())
			if (marker.getTitle() != null && marker.getTitle().startsWith(title))
				return marker;
		return null;
	}

	@Test
	public void comeAndGetMeWithoutAnAddressAsksToTurnLocationOn() {
		TRFMapActivity screen = mapOfAnAccident();
		ShadowLocationManager location = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
		// Both location providers are turned off and the server is stopped, so no current position
		// or address can be found.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		server.stop();

		screen.findViewById(R.id.imgShareLoc).performClick();

		// The share then shows the GPS-unavailable dialog instead of starting the share screen.
		waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("") instanceof GpsUnavailableDialog);
	}

	@Test
	public void comeAndGetMeSharesTheAddressOfMyLocation() {
		TRFMapActivity screen = mapOfSearchToPowai();

		screen.findViewById(R.id.imgShareLoc).performClick();

		Intent share = started(ComenGetMeActivity.class);
		// The share link is built from the BKC location set before the test, and the message
		// begins with that place's address.
		assertEquals("http://roadapp.example/app/19.066/72.868", share.getStringExtra("SHARE_URL"));
		assertEquals(0, share.getStringExtra("CONTENTS TO SHARE").indexOf("I am at Bandra Kurla Complex"));
	}

	@Test
	public void userPostsTabWorksAfterRebuild() {
		// The route to the airport passes the traffic desk's post, so its results show "user posts".
		Intent request = searchTo(openHub(new Intent()), "Airport");
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, request).setup().get();
		results.findViewById(R.id.textForcount).performClick();
		ActivityController<TRFMapActivity> screen = Robolectric.buildActivity(TRFMapActivity.class, started(TRFMapActivity.class)).setup();

		// recreate() destroys the screen and builds it again, so the tab must still work on the
		// rebuilt fragment.
		screen.recreate();
		RadioButton alerts = (RadioButton) shownFragment(screen.get(), TRFFragment.class).getView().findViewById(R.id.alertsRB);
		alerts.performClick();

		assertTrue(alerts.isChecked());
		// Choosing the alerts tab hides the action bar.
		assertFalse(screen.get().getSupportActionBar().isShowing());
	}
}
