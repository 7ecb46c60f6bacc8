/*
 * Robolectric tests of CitySearchActivity. Setup fixes the current location in a static provider
 * field and clears the static TRF_IS_SUPPORTED.unSupportedLatLng, and teardown clears both again,
 * so static state does not carry into the next test. search() types into the suggestion box, and
 * the tests wait for the list adapter to show local or remote rows. A row is then clicked, and the
 * tests check the city, the id and, for other cities, the position the activity saves in
 * AppPreferences.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TraffLocation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The city search: supported cities from the local list, other places through the Google
 * stand-in's city autocomplete and geocoding.
 */
@RunWith(RobolectricTestRunner.class)
public class CitySearchActivityTest extends AppTestSupport {

	private CitySearchActivity a;
	private ListView list;

	@Before
	public void open() {
		// A fixed current location is installed before the activity is built; the last argument is
		// a provider label.
		GarrerelLocationProvider.currentLocation = new TraffLocation(19.07, 72.88, System.currentTimeMillis(), "test");
		TRF_IS_SUPPORTED.unSupportedLatLng = null;
		a = Robolectric.buildActivity(CitySearchActivity.class).setup().get();
		list = a.findViewById(R.id.listItems_dialog);
	}

	@After
	public void forgetLocation() {
		// Static fields outlive a single test, so they are reset here and again in the next setup.
		GarrerelLocationProvider.currentLocation = null;
		TRF_IS_SUPPORTED.unSupportedLatLng = null;
	}

	private void search(String text) {
		((EditText) a.findViewById(R.id.suggestion_editText)).setText(text);
	}

	private String item(int position) {
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void supportedCityFromTheListIsStored() {
		search("Pu");
		// "Pu" matches only Pune in the local list, so exactly one row appears.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("Pune", item(0));
		shadowOf(list).performItemClick(0);

		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Pune", AppPreferences.getString(a, "profileCity", ""));
		// A supported city is stored with its list id, which is "2" for Pune.
		assertEquals("2", AppPreferences.getString(a, "profileCityId", ""));
	}

	@Test
	public void otherCityIsFoundRemotelyAndStoredByItsPosition() {
		search("Beng");
		// Remote rows arrive asynchronously, so the test waits until the first row is Bengaluru.
		waitUntil(() -> list.getAdapter().getCount() > 0 && item(0).startsWith("Bengaluru"));
		shadowOf(list).performItemClick(0);

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Bengaluru", AppPreferences.getString(a, "profileCity", ""));
		// A city outside the list gets id "-1", and its position is stored as "lat,lng", here
		// within 0.01 of 12.97 and 77.59.
		assertEquals("-1", AppPreferences.getString(a, "profileCityId", ""));
		String[] latLng = AppPreferences.getString(a, "profileLatLng", "").split(",");
		assertEquals(12.97, Double.parseDouble(latLng[0]), 0.01);
		assertEquals(77.59, Double.parseDouble(latLng[1]), 0.01);
	}

	@Test
	public void remotePlaceInsideASupportedCityGetsItsId() {
		search("Maha");
		// For "Maha" the second remote row is Pune, Maharashtra; choosing it must map back to the
		// supported Pune with id "2" rather than "-1".
		waitUntil(() -> list.getAdapter().getCount() > 1 && item(1).startsWith("Pune, Maharashtra"));
		shadowOf(list).performItemClick(1);

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Pune", AppPreferences.getString(a, "profileCity", ""));
		assertEquals("2", AppPreferences.getString(a, "profileCityId", ""));
	}

	@Test
	public void supportedCityPickedAfterARemoteSearchKeepsItsId() {
		search("Beng");
		waitUntil(() -> list.getAdapter().getCount() > 0 && item(0).startsWith("Bengaluru"));
		// After a remote search, the shorter "P" must bring back the local list with Pune alone,
		// and the choice must still get Pune's id and not the remote path's "-1".
		search("P");
		waitUntil(() -> list.getAdapter().getCount() == 1 && item(0).equals("Pune"));
		shadowOf(list).performItemClick(0);

		waitUntil(a::isFinishing);
		assertEquals("Pune", AppPreferences.getString(a, "profileCity", ""));
		assertEquals("2", AppPreferences.getString(a, "profileCityId", ""));
	}
}
