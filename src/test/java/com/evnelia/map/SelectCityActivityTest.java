/*
 * Checks the city picker. A tapped row is written to the profile preferences and hands over to the
 * drawer hub, and a search result hands over the same way. Back without a saved city needs two
 * taps to exit. Once a city is saved, one back press returns to the hub instead.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.garrerel.common.adapter.CityItem;
import com.garrerel.common.database.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Choosing the city from the supported list.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest extends AppTestSupport {

	private static SelectCityActivity open() {
		return Robolectric.buildActivity(SelectCityActivity.class).setup().get();
	}

	@Test
	public void tappedCityIsStoredAndTheDrawerOpens() {
		SelectCityActivity a = open();
		ListView list = a.findViewById(R.id.citySelectList);
		// Row 2 of the list is Pune, and tapping it stores "2" as the city id.
		assertEquals("Pune", ((CityItem) list.getAdapter().getItem(2)).cityName);
		shadowOf(list).performItemClick(2);

		assertEquals("Pune", AppPreferences.getString(a, "profileCity", ""));
		assertEquals("2", AppPreferences.getString(a, "profileCityId", ""));
		// With no earlier city, the previous-city id is stored as "-1".
		assertEquals("-1", AppPreferences.getString(a, "prevprofileCityId", ""));
		assertTrue(a.isFinishing());
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchOpensCitySearchAndItsChoiceReturnsToTheDrawer() {
		SelectCityActivity a = open();
		a.findViewById(R.id.searchCityEdit).performClick();
		ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CitySearchActivity.class.getName(), search.intent.getComponent().getClassName());

		// A RESULT_OK from the search, even with no data, finishes the picker and opens the hub.
		shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, null);
		assertTrue(a.isFinishing());
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backWithoutACityNeedsASecondTapToExit() {
		SelectCityActivity a = open();
		// The first back press only warns with a toast and leaves the screen open.
		a.onBackPressed();
		assertEquals("Tap back button once again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());

		// With a city saved, one back press is enough and goes to the hub instead of exiting.
		AppPreferences.setString(a, "profileCityId", "1");
		AppPreferences.setString(a, "profileCity", "Mumbai");
		SelectCityActivity b = open();
		b.onBackPressed();
		assertTrue(b.isFinishing());
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}
}
