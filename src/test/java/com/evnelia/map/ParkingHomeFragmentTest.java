package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evnelia.fragments.custom.ParkingReportDialog;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_PARKING;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The drawer's Parking tab: nearby parking on the map and in the list, area search, my location,
 * the traffic layer, filters, details, status reports and the card menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingHomeFragmentTest extends AppTestSupport {

	TRFDrawerMainActivity hub;
	ParkingHomeFragment home;

	/** Opens the hub with Mumbai as the profile city and taps the drawer's "Parking" row. */
	void openParking() {
		Context app = RuntimeEnvironment.getApplication();
		AppPreferences.setString(app, "profileCityId", "1");
		hub = Robolectric.buildActivity(TRFDrawerMainActivity.class).setup().get();
		ListView drawer = (ListView) hub.findViewById(R.id.drawer_list);
		drawer.performItemClick(drawer.getChildAt(TRFDrawerMainActivity.TAB_PARKING), TRFDrawerMainActivity.TAB_PARKING, 0);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the drawer shows the tab 300 ms after the tap
		waitUntil(() -> hub.getFragmentByTab(TRFDrawerMainActivity.TAB_PARKING) != null);
		home = (ParkingHomeFragment) hub.getFragmentByTab(TRFDrawerMainActivity.TAB_PARKING);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the tab centres the map 500 ms after it starts
	}

	ListView list() {
		return (ListView) home.getView().findViewById(R.id.listView);
	}

	List<String> names() {
		List<String> out = new ArrayList<String>();
		if (list().getAdapter() != null)
			for (int i = 0; i < list().getAdapter().getCount(); i++)
				out.add(((TRF_PARKING) list().getAdapter().getItem(i)).getParkingName());
		return out;
	}

	/** Waits, letting the clock run for the map's and list's delayed steps, until the list starts with this facility. */
	void waitForList(String first) {
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return names().size() > 0 && names().get(0).equals(first) && list().getChildCount() > 0;
		});
	}

	String text(int id) {
		return ((TextView) home.getView().findViewById(id)).getText().toString();
	}

	String bottomHeader() {
		return home.getView().findViewById(R.id.llParkingBottom).getVisibility() == View.VISIBLE ? text(R.id.tvBottomHeader) : "";
	}

	Marker marker(String title) {
		for (Marker m : home.googleMap.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		return null;
	}

	/** Searches an area, the place picker answering with that name as it does for a search (code 3). */
	void searchArea(String name) {
		home.getView().findViewById(R.id.imgSearch).performClick();
		IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		shadowOf(hub).receiveResult(started.intent, 3,
				new Intent().putExtra(ParkingHomeFragment.AREA_NAME_KEY, new TRF_GOOGLE_TEXTBOX("", name, null, null)));
	}

	// ------------------------------------------------------------------ jobs

	/** P1: the parking around the device is listed and marked; the header names the area. */
	@Test
	public void nearbyParkingIsListedAndMarked() {
		openParking();
		waitForList("Kalina Street Parking");
		assertEquals(1, names().size());
		assertEquals("Kalina Street Parking", ((TextView) list().getChildAt(0).findViewById(R.id.tvArea)).getText().toString());
		assertEquals("Street | Free | Car, Two Wheeler", ((TextView) list().getChildAt(0).findViewById(R.id.tvParkingDetails)).getText().toString());
		assertNotNull(marker("Kalina Street Parking"));
		waitUntil(() -> text(R.id.tvHeader).startsWith("Kalina, Santacruz East"));
		assertEquals("Few Parking Spots", bottomHeader());
		View message = home.getView().findViewById(R.id.llParkingBottom);
		assertTrue("message and list overlap", message.getHeight() > 0 && list().getTop() >= message.getBottom());
	}

	/** P2: a searched area moves the map there and lists its parking. */
	@Test
	public void areaSearchListsParkingThere() {
		openParking();
		waitForList("Kalina Street Parking");
		home.getView().findViewById(R.id.imgSearch).performClick();
		IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(SuggestionsActivity.class.getName(), started.intent.getComponent().getClassName());
		SuggestionsActivity picker = Robolectric.buildActivity(SuggestionsActivity.class, started.intent).setup().get();
		((TextView) picker.findViewById(R.id.suggestion_editText)).setText("Andheri Sta");
		ListView suggestions = (ListView) picker.findViewById(R.id.listItems_dialog);
		waitUntil(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0 && suggestions.getChildCount() > 0);
		suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
		shadowOf(hub).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(text(R.id.tvHeader).startsWith("Andheri Station"));
		waitForList("Andheri Station West Pay and Park");
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.tvModify).getVisibility());
	}

	/** P3 and P4: my location brings the map back to the device; the traffic button toggles traffic. */
	@Test
	public void myLocationAndTrafficLayer() {
		openParking();
		waitForList("Kalina Street Parking");
		searchArea("Andheri Station");
		waitForList("Andheri Station West Pay and Park");

		home.getView().findViewById(R.id.imgMyLocation).performClick();
		waitForList("Kalina Street Parking");
		assertEquals(19.08, home.googleMap.getCameraPosition().target.latitude, 0.01);

		home.getView().findViewById(R.id.imgTraffic).performClick();
		assertTrue(home.googleMap.isTrafficEnabled());
		home.getView().findViewById(R.id.imgTraffic).performClick();
		assertTrue(!home.googleMap.isTrafficEnabled());
	}

	/** P5: the filter screen, opened from the toolbar's filter item, changes what is listed. */
	@Test
	public void filtersChangeTheList() {
		openParking();
		waitForList("Kalina Street Parking");
		((android.support.v7.widget.Toolbar) home.getView().findViewById(R.id.toolbar)).getMenu()
				.performIdentifierAction(R.id.menu_item_action_parking_option, 0);
		IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		assertEquals(ParkingFilterActivity.class.getName(), started.intent.getComponent().getClassName());

		ParkingFilterActivity filter = Robolectric.buildActivity(ParkingFilterActivity.class, started.intent).setup().get();
		filter.findViewById(R.id.rbParkingPaid).performClick();
		((com.garrerel.customWidgets.ComboSeekBar) filter.findViewById(R.id.sbParkingDistance)).setSelection(4);
		filter.findViewById(R.id.btnApplyFilters).performClick();
		shadowOf(hub).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		waitForList("Airport T2 Multilevel Parking");
		assertTrue(names().contains("BKC Parking Lot G"));
		assertTrue(!names().contains("Kalina Street Parking"));
		assertEquals("Few Parking Spots", bottomHeader());
	}

	/** A filter that leaves no parking says so and takes the old lots off the map. */
	@Test
	public void filterWithNoMatchSaysSoAndClearsTheMap() {
		openParking();
		waitForList("Kalina Street Parking");
		((android.support.v7.widget.Toolbar) home.getView().findViewById(R.id.toolbar)).getMenu()
				.performIdentifierAction(R.id.menu_item_action_parking_option, 0);
		IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		ParkingFilterActivity filter = Robolectric.buildActivity(ParkingFilterActivity.class, started.intent).setup().get();
		filter.findViewById(R.id.rbParkingPaid).performClick();
		filter.findViewById(R.id.btnApplyFilters).performClick();
		shadowOf(hub).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		waitUntil(() -> "No Parking Found".equals(bottomHeader()));
		assertNull(marker("Kalina Street Parking"));
		assertEquals(0, names().size());
	}

	/** The few-records panel opens the filters; with every filter on, few results come without that prompt. */
	@Test
	public void allFiltersOnDropsTheFewRecordsPrompt() {
		openParking();
		waitForList("Kalina Street Parking");
		home.getView().findViewById(R.id.llParkingBottom).performClick();
		IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		ParkingFilterActivity filter = Robolectric.buildActivity(ParkingFilterActivity.class, started.intent).setup().get();
		((com.garrerel.customWidgets.ComboSeekBar) filter.findViewById(R.id.sbParkingDistance)).setSelection(4);
		filter.findViewById(R.id.btnApplyFilters).performClick();
		shadowOf(hub).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());

		waitUntil(() -> names().size() == 3);
		assertEquals("", bottomHeader());
	}

	/**
	 * P6: a card, or the info window of its marker, opens the facility's details; the route starts
	 * at the device, which is in the facility's city.
	 */
	@Test
	public void cardAndMarkerOpenDetails() {
		openParking();
		waitForList("Kalina Street Parking");
		list().getChildAt(0).findViewById(R.id.llHolder).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(ParkingDetailsActivity.class.getName(), next.getComponent().getClassName());
		TRF_PARKING parking = (TRF_PARKING) next.getSerializableExtra("intent_parking_data");
		assertEquals("Kalina Street Parking", parking.getParkingName());
		assertEquals(GarrerelLocationProvider.currentLocation.latlng.lat, parking.getFromPositionForRoute().lat, 1e-9);

		Marker marker = marker("Kalina Street Parking");
		home.googleMap.performMarkerClick(marker);
		home.googleMap.performInfoWindowClick(marker);
		next = shadowOf(hub).getNextStartedActivity();
		assertEquals(ParkingDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((TRF_PARKING) next.getSerializableExtra("intent_parking_data")).getParkingId());
	}

	/** P7: "Report" on a card sends the chosen status for that facility. */
	@Test
	public void reportStatusFromCard() {
		openParking();
		waitForList("Kalina Street Parking");
		list().getChildAt(0).findViewById(R.id.tvReport).performClick();
		openDialog(hub).getView().findViewById(R.id.tvParkingFull).performClick();
		waitUntil(() -> serverParking(2).status == 3);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Thank you, Kalina Street Parking is now marked Full", ShadowToast.getTextOfLatestToast());
	}

	/** P8: the card menu shares the facility or opens the issue report for it. */
	@Test
	public void cardMenuSharesAndReportsAnIssue() {
		ResolveInfo whatsApp = new ResolveInfo();
		whatsApp.activityInfo = new ActivityInfo();
		whatsApp.activityInfo.packageName = "com.whatsapp";
		whatsApp.activityInfo.name = "com.whatsapp.Share";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), whatsApp);
		openParking();
		waitForList("Kalina Street Parking");

		list().getChildAt(0).findViewById(R.id.ibOptions).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		menu.getMenu().performIdentifierAction(R.id.menuItemShare, 0);
		Intent chooser = shadowOf(hub).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("CST Road, Kalina, Santacruz East"));

		list().getChildAt(0).findViewById(R.id.ibOptions).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.menuItemReportAnIssue, 0);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(ReportParkingIssueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, ((TRF_PARKING) next.getSerializableExtra("intent_parking_data")).getParkingId());
	}

	// ------------------------------------------------------------------ rules and error paths

	ParkingReportDialog openDialog(android.support.v4.app.FragmentActivity host) {
		return shownFragment(host, ParkingReportDialog.class);
	}

	/** After a report from a card, a report from a facility's details is for that facility. */
	@Test
	public void detailsReportAfterCardReportIsForTheDetailsFacility() {
		openParking();
		waitForList("Kalina Street Parking");
		list().getChildAt(0).findViewById(R.id.tvReport).performClick();
		openDialog(hub).getView().findViewById(R.id.tvParkingFull).performClick();
		waitUntil(() -> serverParking(2).status == 3);

		searchArea("Andheri Station");
		waitForList("Andheri Station West Pay and Park");
		list().getChildAt(0).findViewById(R.id.llHolder).performClick();
		ParkingDetailsActivity details = Robolectric.buildActivity(ParkingDetailsActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		details.findViewById(R.id.ibReportParkingInfo).performClick();
		openDialog(details).getView().findViewById(R.id.tvParkingAvailable).performClick();
		waitUntil(() -> serverParking(4).status == 1);
		assertEquals(3, serverParking(2).status);
	}

	/**
	 * A device outside the profile city sees the parking around the city's centre, and routes to
	 * a facility start there rather than at the device.
	 */
	@Test
	public void deviceOutsideTheCityShowsTheCityCentre() {
		Location pune = new Location(LocationManager.GPS_PROVIDER);
		pune.setLatitude(18.5204);
		pune.setLongitude(73.8567);
		pune.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(pune);
		openParking();
		waitForList("Kalina Street Parking");
		assertEquals(19.07, home.googleMap.getCameraPosition().target.latitude, 0.02);

		list().getChildAt(0).findViewById(R.id.llHolder).performClick();
		TRF_PARKING parking = (TRF_PARKING) shadowOf(hub).getNextStartedActivity().getSerializableExtra("intent_parking_data");
		assertEquals(home.googleMap.getCameraPosition().target.latitude, parking.getFromPositionForRoute().lat, 1e-6);
	}

	/** No-parking zones stay out of the list but get their own pin; an empty list says so. */
	@Test
	public void noParkingZoneIsMarkedButNotListed() {
		openParking();
		waitForList("Kalina Street Parking");
		searchArea("Dadar Station");
		waitUntil(() -> marker("Dadar Kabutarkhana No Parking Zone") != null);
		assertEquals(0, names().size());
		assertEquals("No Parking Available", bottomHeader());
	}

	/** A city with traffic but no parking, and a place with neither, each get their own message. */
	@Test
	public void unsupportedPlacesSaySo() {
		openParking();
		waitForList("Kalina Street Parking");
		searchArea("Pune");
		waitUntil(() -> "Parking Coming Soon".equals(bottomHeader()));
		assertEquals(0, names().size());
	}

	/** Without the server the panel says there is no connection. */
	@Test
	public void noConnectionIsShown() {
		server.stop();
		openParking();
		waitUntil(() -> "No Internet".equals(bottomHeader()));
	}
}
