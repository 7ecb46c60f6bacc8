/*
 * Tests RecentAreaStore on the app database. getAll returns areas newest first, and the list holds
 * at most five. Inserting a name already stored moves that area to the top instead of adding a
 * duplicate. open is called before any insert or read.
 */
package com.garrerel.common.database;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recent areas the place search shows, on the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentAreaStoreTest {

	/**
	 * Opened in openStore before each test.
	 */
	private RecentAreaStore store;

	@Before
	public void openStore() {
		store = new RecentAreaStore(RuntimeEnvironment.getApplication());
		store.open();
	}

	/**
	 * Area names in getAll order, newest first.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (RecentArea area : store.getAll()) {
			names.add(area.getAreaName());
		}
		return names;
	}

	@Test
	public void areasComeBackNewestFirst() {
		store.insert(new RecentArea("Andheri", 19.11, 72.86));
		store.insert(new RecentArea("Bandra", 19.05, 72.84));
		List<RecentArea> all = store.getAll();
		assertEquals("Bandra", all.get(0).getAreaName());
		assertEquals(19.05, all.get(0).getLat(), 1e-9);
		// An area made without a place id reads back with an empty one.
		assertEquals("", all.get(0).getPlaceId());
		assertEquals("Andheri", all.get(1).getAreaName());
	}

	@Test
	public void sixthAreaDropsTheOldest() {
		// Six inserts, Area1 to Area6, with latitudes 19.01 to 19.06. The oldest, Area1, is
		// dropped, leaving Area6 down to Area2, so Area2 sits at index 4.
		for (int i = 1; i <= 6; i++) {
			store.insert(new RecentArea("Area" + i, 19.0 + i / 100.0, 72.8));
		}
		assertEquals(5, store.getAll().size());
		assertEquals("Area2", names().get(4));
	}

	@Test
	public void reAddedAreaMovesToTopOnce() {
		store.insert(new RecentArea("Andheri", 19.11, 72.86));
		store.insert(new RecentArea("Bandra", 19.05, 72.84));
		store.insert(new RecentArea("Colaba", 18.91, 72.81));
		// The re-added name goes to the top with the latitude from its first insert, 19.11, not
		// the zeros passed now, and the count stays 3.
		store.insert(new RecentArea("Andheri", 0, 0));
		assertEquals(3, store.getAll().size());
		assertEquals("Andheri", names().get(0));
		assertEquals(19.11, store.getAll().get(0).getLat(), 1e-9);
	}

	@Test
	public void reAddedAreaWithFiveStoredKeepsFive() {
		for (int i = 1; i <= 5; i++) {
			store.insert(new RecentArea("Area" + i, 19.0, 72.8));
		}
		// Re-adding one of five stored areas still leaves five. Had it dropped the oldest, four
		// would remain; had it added a row, six.
		store.insert(new RecentArea("Area3", 19.0, 72.8));
		assertEquals(5, store.getAll().size());
	}
}
