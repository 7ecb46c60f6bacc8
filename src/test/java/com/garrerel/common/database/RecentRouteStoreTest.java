/*
 * Tests RecentRouteStore on the app database, where each route has recent and favorite flags and
 * an optional name. getRecent2 lists recent routes, showing the TagStore name in place of any
 * tagged address, and getFavorites lists favourites. findByAddresses looks up a route by its from
 * and to addresses, and isFavNameTaken checks favourite names.
 */
package com.garrerel.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Recent and favourite routes on the app's database, with tag names from TagStore.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentRouteStoreTest {

	private Context context;
	private RecentRouteStore store;

	@Before
	public void openStore() {
		context = RuntimeEnvironment.getApplication();
		store = new RecentRouteStore(context);
		store.open();
	}

	/**
	 * Builds a route from 19.1, 72.9 to 19.2, 72.8. recent and favorite are 0 or 1 flags.
	 */
	private static RecentRoute route(String from, String to, int recent, int favorite, String name) {
		RecentRoute r = new RecentRoute();
		r.setFromAddress(from);
		r.setToAddress(to);
		r.setFromLat(19.1);
		r.setFromLng(72.9);
		r.setToLat(19.2);
		r.setToLng(72.8);
		r.setRecent(recent);
		r.setFavorite(favorite);
		r.setRouteName(name);
		return r;
	}

	@Test
	public void recentRouteIsReadBackWithTagNames() throws Exception {
		// A tag named Home is saved for the route's from address, so the recent list shows Home
		// for it. The untagged to address shows as itself.
		TagStore tags = new TagStore(context);
		tags.open();
		TagRecord home = new TagRecord("12 Hill Road");
		home.setName("Home");
		tags.insert(home);

		store.insert(route("12 Hill Road", "Station", 1, 0, ""));
		List<RecentRoute> recent = store.getRecent2();
		assertEquals(1, recent.size());
		assertEquals("Home", recent.get(0).getDisplayFromName());
		assertEquals("Station", recent.get(0).getDisplayToName());
		assertEquals(19.2, recent.get(0).getToLat(), 1e-9);
	}

	@Test
	public void searchingASavedRouteKeepsItsFavouriteName() throws Exception {
		store.insert(route("A", "B", 0, 1, "Work"));
		// Inserting the same route as a recent search adds no second favourite. The saved one
		// keeps the name Work and now has recent set to 1.
		store.insert(route("A", "B", 1, 0, ""));
		List<RecentRoute> favourites = store.getFavorites();
		assertEquals(1, favourites.size());
		assertEquals("Work", favourites.get(0).getRouteName());
		assertEquals(1, favourites.get(0).getRecent());
	}

	@Test
	public void recentListKeepsFiveAndSparesFavourites() throws Exception {
		// One recent favourite plus five plain recent routes gives six recent in all. The list
		// keeps five, F1 to T1 is removed outright, and the favourite survives.
		store.insert(route("F0", "T0", 1, 1, "Fav"));
		for (int i = 1; i <= 5; i++) {
			store.insert(route("F" + i, "T" + i, 1, 0, ""));
		}
		assertEquals(5, store.getRecent2().size());
		assertEquals(1, store.getFavorites().size());
		assertNull(store.findByAddresses("F1", "T1"));
	}

	@Test
	public void unfavouritedRouteStaysRecent() throws Exception {
		store.insert(route("A", "B", 1, 1, "Work"));
		// Name checks ignore case: WORK finds the stored Work.
		assertTrue(store.isFavNameTaken("WORK"));
		RecentRoute saved = store.findByAddresses("A", "B");
		// Clearing the favourite flag and the name through update keeps the row as a recent route
		// and frees the name.
		saved.setFavorite(0);
		saved.setRouteName("");
		assertEquals(1, store.update(saved));
		assertTrue(store.getFavorites().isEmpty());
		assertEquals(1, store.getRecent2().size());
		assertFalse(store.isFavNameTaken("Work"));
	}
}
