/*
 * Robolectric tests of the hub's favourite routes list. Before each test, one favourite, BKC to
 * Powai named "Office", is saved on the test server, and the same route is inserted locally
 * carrying the server's id, so the two records refer to each other. Position 0 of the list is the
 * Home - Work row and the favourite sits at position 1, which the tests tap, recycle, edit and
 * delete. Checks against the server poll until the background request has landed.
 */
package com.evnelia.fragments.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evnelia.map.R;
import com.evnelia.map.RouteResultActivity;
import com.evnelia.map.RouteTestSupport;
import com.evnelia.map.SaveFavouriteRouteActivity;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.core.TRF_ROUTE;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The favourite routes page of the route search tab: a tap searches the route, the row menu deletes
 * it here and on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedRoutesFragmentTest extends RouteTestSupport {

	/**
	 * The application instance whose user and device ids key the server's favourites.
	 */
	private GarrerelApplication app;
	/**
	 * The id the test server gave the favourite; the local route stores it as its preference id,
	 * and the edit test expects it unchanged.
	 */
	private String officeId;

	@Before
	public void officeIsAFavourite() throws Exception {
		locateAt(BKC_LAT, BKC_LNG);
		app = new GarrerelApplication().getInstance();
		Map<String, String> props = new LinkedHashMap<String, String>();
		props.put("SOURCE", BKC);
		props.put("DESTINATION", POWAI);
		props.put("TAG", "Office");
		officeId = server.getStore().saveFavourite(app.getAppUserId(), app.getAppDeviceId(), "", props);
		RecentRouteStore routes = new RecentRouteStore(RuntimeEnvironment.getApplication());
		routes.open();
		RecentRoute office = new RecentRoute();
		office.setFromAddress(BKC);
		office.setFromLat(BKC_LAT);
		office.setFromLng(BKC_LNG);
		office.setToAddress(POWAI);
		office.setToPlaceId("stub-place-powai");
		office.setFavorite(1);
		office.setRouteName("Office");
		office.setPreferenceId(officeId);
		routes.insert(office);
	}

	private static ListView favourites(TRFDrawerMainActivity hub) {
		return (ListView) hub.findViewById(R.id.fav_list);
	}

	@Test
	public void tappedFavouriteIsSearched() {
		TRFDrawerMainActivity hub = openHub(new Intent());

		// Position 1, because position 0 is the Home - Work row; a null view is enough for the
		// click.
		favourites(hub).performItemClick(null, 1, 0);

		Intent request = started(RouteResultActivity.class);
		ArrayList<TRF_ROUTE> routes = request.getParcelableArrayListExtra("TRF_ROUTE_LIST");
		assertEquals(BKC, routes.get(0).getFromTagNameOrAddress());
		assertEquals(POWAI, routes.get(0).getToTagNameOrAddress());
		assertEquals(POWAI, fields(hub).toEditText.getText().toString());

		// The results screen is built from the very intent the tap started, so its filled star
		// reflects the favourite being searched.
		RouteResultActivity results = Robolectric.buildActivity(RouteResultActivity.class, request).setup().get();
		ImageButton star = (ImageButton) results.findViewById(R.id.tag_starRecent);
		assertEquals(R.drawable.ic_indicator_star_filled, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		assertEquals("Already a Favorite !", ShadowToast.getTextOfLatestToast());

		backToHub();
		// A fresh search to Powai must give the same distance and time as the search started from
		// the favourite.
		ArrayList<TRF_ROUTE> searched = searchTo(hub, "Powai").getParcelableArrayListExtra("TRF_ROUTE_LIST");
		assertEquals(searched.get(0).route_distance, routes.get(0).route_distance);
		assertEquals(searched.get(0).time_to_travel, routes.get(0).time_to_travel);
	}

	/** A favourite shown in the recycled Home - Work row has its own buttons, and a tap does not run Home - Work. */
	@Test
	public void recycledHomeWorkRowServesTheFavouriteRow() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		ListView list = favourites(hub);
		View homeRow = list.getAdapter().getView(0, null, list);

		View row = list.getAdapter().getView(1, homeRow, list);

		assertEquals("Office", ((TextView) row.findViewById(R.id.route_lstItem_TV)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.btnRenameDeleteTag).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.IbReverseActionButton).getVisibility());
		// False means no click listener is left on the recycled row, so a tap does nothing.
		assertFalse(row.performClick());
	}

	/**
	 * Builds a fresh row for position 1 and opens its menu through the rename/delete button; a
	 * title that matches no item invokes nothing.
	 */
	private static void chooseFromRowMenu(TRFDrawerMainActivity hub, String title) {
		View row = favourites(hub).getAdapter().getView(1, null, favourites(hub));
		row.findViewById(R.id.btnRenameDeleteTag).performClick();
		Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
		// Each item with a matching title is run through its invoke method by reflection, as if it
		// had been tapped.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				ReflectionHelpers.callInstanceMethod(menu.getItem(i), "invoke");
	}

	@Test
	public void searchedThenEditedFavouriteKeepsItsPlaceUnderTheNewName() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		// The favourite is searched once and the started results intent is taken off before
		// editing, so the edit runs on a favourite that has already been used.
		favourites(hub).performItemClick(null, 1, 0);
		started(RouteResultActivity.class);
		backToHub();

		chooseFromRowMenu(hub, "Edit");
		SaveFavouriteRouteActivity form = Robolectric.buildActivity(SaveFavouriteRouteActivity.class,
				started(SaveFavouriteRouteActivity.class)).setup().get();
		EditText name = (EditText) form.findViewById(R.id.tagName);
		assertEquals("Office", name.getText().toString());
		name.setText("Work");
		((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_action_save_route, 0);

		// The save reaches the server in the background, so the test waits until the first
		// favourite carries the new name.
		waitUntil(() -> "Work".equals(server.getStore().favouritesOf(app.getAppUserId(), app.getAppDeviceId()).get(0).props.get("TAG")));
		// The id is unchanged, so the favourite was updated in place instead of saved as a new
		// one.
		assertEquals(officeId, server.getStore().favouritesOf(app.getAppUserId(), app.getAppDeviceId()).get(0).id);
		backToHub();
		// Two rows: Home - Work and the renamed favourite.
		assertEquals(2, favourites(hub).getAdapter().getCount());
		View row = favourites(hub).getAdapter().getView(1, null, favourites(hub));
		assertEquals("Work", ((TextView) row.findViewById(R.id.route_lstItem_TV)).getText().toString());
	}

	@Test
	public void deletedFavouriteLeavesTheListAndTheServer() {
		TRFDrawerMainActivity hub = openHub(new Intent());

		chooseFromRowMenu(hub, "Delete");

		// Only the Home - Work row is left right after the menu choice, before the test waits for
		// the server.
		assertEquals(1, favourites(hub).getAdapter().getCount());
		waitUntil(() -> "Route deleted..".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.getStore().favouritesOf(app.getAppUserId(), app.getAppDeviceId()).isEmpty());
	}
}
