/*
 * Drives the add-favourite form from the drawer hub, through the place picker, to the save menu
 * action, then checks what the test server stored and what the hub's favourites list shows. Each
 * test opens the hub and follows the request that a tap there starts into the form. It fills
 * source and destination with pickInto and saves through the toolbar menu. Saving reaches the
 * server after the form has already finished, so checks on the store or on preferences wait with
 * waitUntil before reading. The @Before hook sets the device location to the BKC coordinates,
 * which the My Location test reads back as the saved source coordinate.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.database.AppPreferences;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * "Add favorites": a route between two picked places, the Home - Work slot, and the checks before a
 * save.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveFavouriteRouteActivityTest extends RouteTestSupport {

	/**
	 * These are the full addresses asserted after picking: the saved source text after typing
	 * "Dadar", and the destination field text after typing "Worli".
	 */
	private static final String DADAR = "Dadar Station, Dadar West, Mumbai, Maharashtra, India";
	private static final String WORLI = "Worli Sea Face, Worli, Mumbai, Maharashtra, India";

	/**
	 * Runs before every test so a My Location source has a fix; the My Location test expects the
	 * saved coordinate to be BKC_LAT and BKC_LNG joined by a comma.
	 */
	@Before
	public void atBkc() {
		locateAt(BKC_LAT, BKC_LNG);
	}

	/**
	 * setup() runs the form through create, start and resume, so its fields and views can be used
	 * as soon as it is returned.
	 */
	private static SaveFavouriteRouteActivity open(Intent request) {
		return Robolectric.buildActivity(SaveFavouriteRouteActivity.class, request).setup().get();
	}

	/**
	 * The field must be clicked first, because that click starts the picker request, which is then
	 * taken and answered with the place picked for the typed text. Without the click there is no
	 * request to answer.
	 */
	private static void pickInto(SaveFavouriteRouteActivity form, View field, String typed) {
		field.performClick();
		Intent request = started(SuggestionsActivity.class);
		deliver(form, request, pick(request, typed));
	}

	/**
	 * Saves the way a user would, by firing the save item of the toolbar menu instead of calling
	 * the form directly.
	 */
	private static void save(SaveFavouriteRouteActivity form) {
		((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_action_save_route, 0);
	}

	/**
	 * Reads the favourites the server holds for the app's current user id and device id; an empty
	 * list means no save has arrived yet.
	 */
	private List<StubStore.FavouriteRoute> savedOnServer() {
		GarrerelApplication app = new GarrerelApplication().getInstance();
		return server.getStore().favouritesOf(app.getAppUserId(), app.getAppDeviceId());
	}

	private static ListView favourites(TRFDrawerMainActivity hub) {
		return (ListView) hub.findViewById(R.id.fav_list);
	}

	@Test
	public void routeBetweenPickedPlacesIsSavedAndListed() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		// Tapping the add card is what starts the form; the request that tap started is then used
		// to build it.
		hub.findViewById(R.id.rlAddFavoriteCard).performClick();
		SaveFavouriteRouteActivity form = open(started(SaveFavouriteRouteActivity.class));

		pickInto(form, form.sourceEdit, "Dadar");
		pickInto(form, form.destinationEdit, "Worli");
		form.nameView.setText("Gym run");
		save(form);

		// The form finishes as soon as save is pressed, before the server has the route, which is
		// why the store is read only after the wait below.
		assertTrue(form.isFinishing());
		started(TRFDrawerMainActivity.class);
		waitUntil(() -> !savedOnServer().isEmpty());
		assertEquals(DADAR, savedOnServer().get(0).props.get("SOURCE"));
		assertEquals("stub-place-worli", savedOnServer().get(0).props.get("DESTINATION_PLACE_ID"));
		backToHub();
		// Row 0 is the Home - Work slot, so the first favourite named by the user appears at
		// position 1.
		View row = favourites(hub).getAdapter().getView(1, null, favourites(hub));
		assertEquals("Gym run", ((TextView) row.findViewById(R.id.route_lstItem_TV)).getText().toString());
	}

	@Test
	public void homeWorkRouteFillsTheFirstRow() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		// Tapping row 0, the Home - Work slot, opens the form with that name already filled in.
		favourites(hub).getAdapter().getView(0, null, favourites(hub)).performClick();
		SaveFavouriteRouteActivity form = open(started(SaveFavouriteRouteActivity.class));
		assertEquals("Home - Work", form.nameView.getText().toString());

		pickInto(form, form.sourceEdit, "Dadar");
		pickInto(form, form.destinationEdit, "Worli");
		save(form);

		waitUntil(() -> !savedOnServer().isEmpty());
		// A route saved from the slot carries the slot's name as its TAG.
		assertEquals("Home - Work", savedOnServer().get(0).props.get("TAG"));
		// The hub records the server id of the Home - Work route in this preference. Waiting for
		// it makes sure the save is recorded before the list is redrawn.
		waitUntil(() -> AppPreferences.getString(hub, "tag_home_to_work_favorite_route", "").contains(savedOnServer().get(0).id));
		backToHub();
		View first = favourites(hub).getAdapter().getView(0, null, favourites(hub));
		// Once the slot is filled, its row hides the tap-here prompt. With no other favourite, the
		// list has exactly one row.
		assertEquals(View.GONE, first.findViewById(R.id.tvTapHereToSetRoute).getVisibility());
		assertEquals(1, favourites(hub).getAdapter().getCount());
	}

	@Test
	public void homeWorkOnTheSameRouteKeepsThatFavourite() {
		TRFDrawerMainActivity hub = openHub(new Intent());
		hub.findViewById(R.id.rlAddFavoriteCard).performClick();
		SaveFavouriteRouteActivity form = open(started(SaveFavouriteRouteActivity.class));
		pickInto(form, form.sourceEdit, "Dadar");
		pickInto(form, form.destinationEdit, "Worli");
		form.nameView.setText("Gym run");
		save(form);
		waitUntil(() -> !savedOnServer().isEmpty());
		backToHub();

		// The same source and destination saved again into the Home - Work slot must not replace
		// the earlier favourite. The list ends with the slot plus the named route.
		favourites(hub).getAdapter().getView(0, null, favourites(hub)).performClick();
		SaveFavouriteRouteActivity homeWork = open(started(SaveFavouriteRouteActivity.class));
		pickInto(homeWork, homeWork.sourceEdit, "Dadar");
		pickInto(homeWork, homeWork.destinationEdit, "Worli");
		save(homeWork);
		waitUntil(() -> !AppPreferences.getString(hub, "tag_home_to_work_favorite_route", "").isEmpty());
		backToHub();

		assertEquals(2, favourites(hub).getAdapter().getCount());
		View row = favourites(hub).getAdapter().getView(1, null, favourites(hub));
		assertEquals("Gym run", ((TextView) row.findViewById(R.id.route_lstItem_TV)).getText().toString());
	}

	@Test
	public void myLocationStartNeedsADestinationAndIsSavedWithTheFix() {
		openHub(new Intent()).findViewById(R.id.rlAddFavoriteCard).performClick();
		SaveFavouriteRouteActivity form = open(started(SaveFavouriteRouteActivity.class));
		form.sourceEdit.performClick();
		Intent request = started(SuggestionsActivity.class);
		// The picker is built here instead of going through pickInto, because the My Location
		// button, not a typed query, supplies the source.
		SuggestionsActivity picker = Robolectric.buildActivity(SuggestionsActivity.class, request).setup().get();
		picker.findViewById(R.id.myLoc_button).performClick();
		deliver(form, request, picker);
		// Choosing My Location shows that label as the source field's hint.
		assertEquals("My Location", form.sourceEdit.getHint().toString());
		form.nameView.setText("Gym run");

		// With no destination, save is refused with a toast and the form stays open.
		save(form);
		assertEquals("Please enter destination address", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		pickInto(form, form.destinationEdit, "Worli");
		save(form);
		waitUntil(() -> !savedOnServer().isEmpty());
		// The source is stored as latitude and longitude of the @Before fix joined by a comma, and
		// the destination by its place id.
		assertEquals(BKC_LAT + "," + BKC_LNG, savedOnServer().get(0).props.get("SOURCE_COORDINATE"));
		assertEquals("stub-place-worli", savedOnServer().get(0).props.get("DESTINATION_PLACE_ID"));
	}

	@Test
	public void nameAndTwoDifferentPlacesAreNeeded() {
		openHub(new Intent()).findViewById(R.id.rlAddFavoriteCard).performClick();
		SaveFavouriteRouteActivity form = open(started(SaveFavouriteRouteActivity.class));
		pickInto(form, form.sourceEdit, "Dadar");
		pickInto(form, form.destinationEdit, "Worli");

		// No name was typed, so save sets an error on the name field and the form does not finish.
		save(form);
		assertNotNull(form.nameView.getError());
		assertFalse(form.isFinishing());

		// Picking the source place again as destination is refused with a toast, and the
		// destination keeps its earlier pick. Nothing has been saved, because the name check
		// stopped the earlier save.
		pickInto(form, form.destinationEdit, "Dadar");
		assertEquals(form.getString(R.string.route_to_same_area), ShadowToast.getTextOfLatestToast());
		assertEquals(WORLI, form.destinationEdit.getText().toString());
		assertTrue(savedOnServer().isEmpty());
	}
}
