/*
 * Checks the city lookup by coordinate. checkIfSupported maps a point to a city id, or to -1 when
 * no city contains it. checkIfParkingSupported answers true only for cities that offer parking.
 * The last test ties the city table to the resource string arrays, position by position.
 */
package com.garrerel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.evnelia.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The city check the feed and parking screens run on the user's location.
 */
@RunWith(RobolectricTestRunner.class)
public class TRF_IS_SUPPORTEDTest {

	@Test
	public void pointInsideCityGivesItsId() {
		assertEquals(3, TRF_IS_SUPPORTED.checkIfSupported(new TRF_LATLNG(28.61, 77.21)));
	}

	@Test
	public void pointOutsideEveryCityGivesMinusOne() {
		assertEquals(-1, TRF_IS_SUPPORTED.checkIfSupported(new TRF_LATLNG(21.14, 79.08)));
		// A point outside every city is refused for parking too.
		assertFalse(TRF_IS_SUPPORTED.checkIfParkingSupported(new TRF_LATLNG(21.14, 79.08)));
	}

	@Test
	public void parkingOnlyWhereTheCityOffersIt() {
		assertTrue(TRF_IS_SUPPORTED.checkIfParkingSupported(new TRF_LATLNG(19.07, 72.88)));
		// This point lies in city 2, which is supported but offers no parking, so the two checks
		// disagree here.
		assertEquals(2, TRF_IS_SUPPORTED.checkIfSupported(new TRF_LATLNG(18.52, 73.85)));
		assertFalse(TRF_IS_SUPPORTED.checkIfParkingSupported(new TRF_LATLNG(18.52, 73.85)));
	}

	/** The city picker stores ids from these arrays as profileCityId. */
	@Test
	public void cityListMatchesThePickerArrays() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[] ids = res.getStringArray(R.array.supported_cities_ids);
		String[] names = res.getStringArray(R.array.supported_cities_array);
		// Ids and names are parallel arrays, so index i pairs an id with its name.
		assertEquals(ids.length, names.length);
		for (int i = 0; i < ids.length; i++) {
			TRF_IS_SUPPORTED city = TRF_IS_SUPPORTED.getCityWithID(Integer.parseInt(ids[i]));
			assertEquals(names[i], city.getCityName());
			// Each city's own center must resolve back to its id. So the center lies inside that
			// city's area and resolves to no other city.
			assertEquals(city.getCityId(), TRF_IS_SUPPORTED.checkIfSupported(city.getCityCenter()));
		}
	}
}
