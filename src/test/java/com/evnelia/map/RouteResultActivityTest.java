/*
 * Exercises the route results screen under Robolectric. It is built either from a real search to
 * Powai on the hub, where searchTo returns the results intent the hub started, or from an intent
 * carrying a hand-made TRF_ROUTE_LIST. Tests check the header texts taken from the first route and
 * the alternates list. They also check that the map opens at the tapped route's index, the planner
 * plans tab, ETA sharing, and starring a route into the favourite form, whose result goes back
 * through deliver. A last test round-trips a planner request through a Parcel.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.garrerel.app.GarrerelApplication;
import com.garrerel.core.Places;
import com.garrerel.core.RidlrPlannerRequest;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubStore;

/**
 * The route results: the primary route and its alternates, the auto-rickshaw plans tab, the ETA
 * share and saving the route as a favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteResultActivityTest extends RouteTestSupport {

	/**
	 * JUnit runs the base class's forgetEarlierState first, so this fix at BKC lands on a state
	 * with no earlier location and no kept routes; My Location then resolves to the BKC address.
	 */
	@Before
	public void atBkc() {
		locateAt(BKC_LAT, BKC_LNG);
	}

	/**
	 * Goes through the hub: it opens the hub, picks Powai in the destination picker and builds the
	 * results screen from the intent the hub starts, so the routes come from the server search.
	 */
	private RouteResultActivity resultsOfSearchToPowai() {
		Intent request = searchTo(openHub(new Intent()), "Powai");
		return Robolectric.buildActivity(RouteResultActivity.class, request).setup().get();
	}

	/**
	 * Assumes the view with this id is a TextView; any other view type fails with a cast exception
	 * rather than an assertion.
	 */
	private static String text(RouteResultActivity results, int id) {
		return ((TextView) results.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheRouteAndOpensTheMapAtTheTappedRoute() {
		RouteResultActivity results = resultsOfSearchToPowai();
		// routes keeps the shown order: index 0 fills the header and the rest fill the alternates
		// list.
		TRF_ROUTE primary = results.routes.get(0);

		assertEquals(BKC, text(results, R.id.srcText));
		assertEquals(POWAI, text(results, R.id.destText));
		assertEquals(primary.getVia_road(), text(results, R.id.via_textview));
		// The header joins time and distance as "time (distance)", so a route of 20 mins and 8 km
		// reads "20 mins (8 km)".
		assertEquals(primary.getTime_to_travel() + " (" + primary.getRoute_distance() + ")", text(results, R.id.dist_time));
		ListView alternates = (ListView) results.findViewById(R.id.options_route);
		// The search to Powai returns two routes, and the primary sits in the header, which leaves
		// one row in the alternates list.
		assertEquals(1, alternates.getAdapter().getCount());

		// Alternate row 0 is route 1 overall, hence TRF_ROUTE_AT 1; tapping the header block opens
		// the map at route 0.
		alternates.performItemClick(null, 0, 0);
		assertEquals(1, started(TRFMapActivity.class).getIntExtra("TRF_ROUTE_AT", -1));
		results.findViewById(R.id.linearResult2).performClick();
		assertEquals(0, started(TRFMapActivity.class).getIntExtra("TRF_ROUTE_AT", -1));
	}

	@Test
	public void autoTabListsThePlannerPlans() {
		RouteResultActivity results = resultsOfSearchToPowai();

		// The plans are fetched after the tab is tapped, so the list's adapter stays null until
		// they arrive.
		results.findViewById(R.id.ridlrResults).performClick();

		ListView plans = (ListView) results.findViewById(R.id.lvRidlrContent);
		waitUntil(() -> plans.getAdapter() != null);
		assertEquals(2, plans.getAdapter().getCount());
		// The main route layout is hidden while the plans tab shows.
		assertEquals(View.GONE, results.findViewById(R.id.garrerel_layout).getVisibility());
	}

	@Test
	public void favouriteSavedFromTheResultsIsListed() {
		// The hub is kept because its favourites list is read at the end, after coming back to it.
		TRFDrawerMainActivity hub = openHub(new Intent());
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, searchTo(hub, "Powai")).setup().get();
		ImageButton star = (ImageButton) results.findViewById(R.id.tag_starRecent);
		// getCreatedFromResId tells which drawable the star holds: empty before saving, filled
		// after.
		assertEquals(R.drawable.ic_indicator_star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());

		star.performClick();
		// Robolectric only records the started intent, so the form is built by hand from it.
		Intent request = started(SaveFavouriteRouteActivity.class);
		SaveFavouriteRouteActivity form = Robolectric.buildActivity(SaveFavouriteRouteActivity.class, request).setup().get();
		assertEquals(BKC, form.sourceEdit.getText().toString());
		// The destination comes from the route and the form keeps it disabled.
		assertFalse(form.destinationEdit.isEnabled());
		form.nameView.setText("Office");
		((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_action_save_route, 0);
		// The toolbar save action above sets the form's result; deliver hands it to the results
		// screen, which then fills the star.
		deliver(results, request, form);

		assertEquals(R.drawable.ic_indicator_star_filled, shadowOf(star.getDrawable()).getCreatedFromResId());
		// Favourites are stored under the app's user id and device id, read here from the
		// application instance.
		GarrerelApplication app = new GarrerelApplication().getInstance();
		// The store is written after the result is handled, so the test waits until it holds an
		// entry.
		waitUntil(() -> !server.getStore().favouritesOf(app.getAppUserId(), app.getAppDeviceId()).isEmpty());
		List<StubStore.FavouriteRoute> saved = server.getStore().favouritesOf(app.getAppUserId(), app.getAppDeviceId());
		Map<String, String> props = saved.get(0).props;
		assertEquals(BKC, props.get("SOURCE"));
		assertEquals(POWAI, props.get("DESTINATION"));
		assertEquals("Office", props.get("TAG"));

		backToHub();
		ListView favourites = (ListView) hub.findViewById(R.id.fav_list);
		// Two rows, with the new favourite at index 1; row 0 is whatever the hub lists before it
		// and is not checked.
		assertEquals(2, favourites.getAdapter().getCount());
		TextView row = (TextView) favourites.getAdapter().getView(1, null, favourites).findViewById(R.id.route_lstItem_TV);
		assertEquals("Office", row.getText().toString());
	}

	/**
	 * Builds a BKC to Powai route with only the via road, the time and a fixed 8 km set, which is
	 * enough for the results screen to show it without a search.
	 */
	private static TRF_ROUTE route(String via, String time) {
		TRF_ROUTE route = new TRF_ROUTE();
		route.starting_point = new TRF_POI(BKC_LAT, BKC_LNG, BKC);
		route.destination_point = new TRF_POI(19.1273, 72.9050, POWAI);
		route.setVia_road(via);
		route.setTime_to_travel(time);
		route.setRoute_distance("8 km");
		return route;
	}

	@Test
	public void unsavedRouteCanBeStarred() {
		ArrayList<TRF_ROUTE> routes = new ArrayList<TRF_ROUTE>();
		routes.add(route("LBS Marg", "20 mins"));
		// No hub and no search here; the save form still gets both ends, read from the route's
		// start and destination points.
		Intent intent = new Intent().putParcelableArrayListExtra("TRF_ROUTE_LIST", routes);
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, intent).setup().get();
		ImageButton star = (ImageButton) results.findViewById(R.id.tag_starRecent);
		assertEquals(R.drawable.ic_indicator_star_empty, shadowOf(star.getDrawable()).getCreatedFromResId());

		star.performClick();

		SaveFavouriteRouteActivity form = Robolectric.buildActivity(SaveFavouriteRouteActivity.class, started(SaveFavouriteRouteActivity.class)).setup().get();
		assertEquals(BKC, form.sourceEdit.getText().toString());
		assertEquals(POWAI, form.destinationEdit.getText().toString());
	}

	/**
	 * Cuts at the first full stop, so "Reaching X in 25 mins. More" gives "Reaching X in 25 mins";
	 * the Powai address contains no full stop, so the cut lands after the time.
	 */
	private static String firstSentence(String text) {
		return text.substring(0, text.indexOf('.'));
	}

	@Test
	public void sharesTheEtaOfTheTappedAlternate() {
		// Registers an app that takes plain-text ACTION_SEND, so sharing starts a chooser that
		// sharedText can read.
		installMessenger();
		ArrayList<TRF_ROUTE> routes = new ArrayList<TRF_ROUTE>();
		routes.add(route("LBS Marg", "20 mins"));
		routes.add(route("JVLR", "25 mins"));
		routes.add(route("SV Road", "40 mins"));
		Intent intent = new Intent().putParcelableArrayListExtra("TRF_ROUTE_LIST", routes);
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, intent).setup().get();
		ListView alternates = (ListView) results.findViewById(R.id.options_route);
		// List rows exist only after layout, so the test waits for the first child before tapping
		// inside it.
		waitUntil(() -> alternates.getChildCount() > 0);

		// Child 0 of the alternates is the second route, JVLR at 25 mins, while the header share
		// below uses the first route's 20 mins.
		alternates.getChildAt(0).findViewById(R.id.share_TTEList).performClick();
		assertEquals("Reaching " + POWAI + " in 25 mins", firstSentence(sharedText()));

		// Called directly with no view, as the header's share button would; it shares the first
		// route's time.
		results.shareTTEButtonOnClick(null);
		assertEquals("Reaching " + POWAI + " in 20 mins", firstSentence(sharedText()));
	}

	/** The planner request handed to the results screen keeps its places and referral app. */
	@Test
	public void plannerRequestKeepsItsPlacesThroughAParcel() {
		Places from = new Places();
		from.createPlace("source", "19.066,72.868", "bkc", BKC);
		Places to = new Places();
		to.createPlace("destination", "", "powai", POWAI);
		RidlrPlannerRequest request = new RidlrPlannerRequest();
		request.setPlaces(new ArrayList<Places>(Arrays.asList(from, to)));
		request.setReferralApplication(RidlrPlannerRequest.REFERRAL_APP);
		// The request is written into the parcel, then the read position goes back to 0 so
		// createFromParcel reads from the start of the written data.
		Parcel parcel = Parcel.obtain();
		request.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);

		RidlrPlannerRequest back = RidlrPlannerRequest.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals(2, back.getPlaces().size());
		// The first place keeps its point string; the second was given an empty point and is
		// checked by name only.
		assertEquals("19.066,72.868", back.getPlaces().get(0).getPoint());
		assertEquals(POWAI, back.getPlaces().get(1).getName());
		assertEquals(RidlrPlannerRequest.REFERRAL_APP, back.getReferralApplication());
	}
}
