/*
 * Tests TagStore, which keeps named places by address. resolveTagName finds the tag for an
 * address, or gives one with an empty name2. Names are unique regardless of case, update can move
 * a tag to a new address, and deleteByName removes a tag.
 */
package com.garrerel.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user's named places (Home, Work, ...) on the application's database.
 */
@RunWith(RobolectricTestRunner.class)
public class TagStoreTest {

	/**
	 * Opened in openStore before each test.
	 */
	private TagStore store;

	@Before
	public void openStore() {
		store = new TagStore(RuntimeEnvironment.getApplication());
		store.open();
	}

	/**
	 * A tag with the given name and address at fixed coordinates.
	 */
	private static TagRecord tag(String name, String address) {
		TagRecord r = new TagRecord(address);
		r.setName(name);
		r.setLatitude(19.1);
		r.setLongitude(72.9);
		return r;
	}

	@Test
	public void storedTagNamesItsAddress() {
		store.insert(tag("Home", "12 Hill Road"));
		assertEquals("Home", store.resolveTagName(new TagRecord("12 Hill Road")).getName2());
		// An address with no tag still yields a record, whose getName2 is empty.
		assertEquals("", store.resolveTagName(new TagRecord("Station Road")).getName2());
		// The address check ignores case.
		assertTrue(store.hasTagAddress("12 hill road"));
	}

	@Test
	public void nameTakenInAnyCaseIsRefused() {
		store.insert(tag("Home", "12 Hill Road"));
		// A name differing only in case is refused: insert returns -1 and nothing is stored.
		assertEquals(-1, store.insert(tag("HOME", "5 Sea Face")));
		assertEquals(1, store.getAll().size());
	}

	@Test
	public void updateMovesTagToNewAddress() {
		store.insert(tag("Work", "Old Office"));
		TagRecord stored = store.getAll().get(0);
		// Changing the location name and updating moves the tag, so the old address then resolves
		// to nothing.
		stored.setLocationName("New Office");
		assertEquals(1, store.update(stored));
		assertEquals("Work", store.resolveTagName(new TagRecord("New Office")).getName2());
		assertEquals("", store.resolveTagName(new TagRecord("Old Office")).getName2());
	}

	@Test
	public void deleteByNameRemovesTag() {
		store.insert(tag("Gym", "Lake Road"));
		// deleteByName returns 1, the one row removed.
		assertEquals(1, store.deleteByName("Gym"));
		assertFalse(store.hasTagName("Gym"));
		assertTrue(store.getAll().isEmpty());
	}
}
