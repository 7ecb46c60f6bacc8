/*
 * Checks how CityViewHelper picks between a city-change prompt, a location prompt or no prompt,
 * and which map centre it returns, from the profile city in AppPreferences and a simulated GPS
 * fix. deviceAt must run before resolveCityState, because the helper reads the fix that
 * GarrerelLocationProvider has already loaded.
 */
package com.garrerel.parking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.garrerel.a.ViewState;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The city prompt and map centre chosen from the profile city and the device's city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityViewHelperTest {

	/**
	 * Robolectric gives each test a new Application, so preferences set in one test do not reach
	 * the other.
	 */
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Puts a GPS fix at the given coordinates in front of the app: the shadow LocationManager gets
	 * the fix, and then loadLastKnownLocation reads it into GarrerelLocationProvider.
	 */
	void deviceAt(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Location starts with a time of 0, so the fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the fix is simulated, so the fix is recorded as that
		// provider's last location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		GarrerelLocationProvider.loadLastKnownLocation(context);
	}

	/** A Mumbai profile in Delhi is offered the change; once saved, the map centres on the device. */
	@Test
	public void cityChangeIsOfferedAndSaved() {
		AppPreferences.setString(context, "profileCityId", "1");
		AppPreferences.setString(context, "profileCity", "Mumbai");
		// 28.61, 77.21 is the Delhi fix, while the profile says Mumbai with id 1.
		deviceAt(28.61, 77.21);

		ViewState state = CityViewHelper.resolveCityState(context);
		assertEquals(ViewState.CITY_CHANGE_VIEW, state);
		assertEquals("We noticed you are in Delhi.", CityViewHelper.getCityViewMessage(state, context));
		// Until the change is saved, the centre is still that of profile city 1, not the device.
		assertEquals(TRF_IS_SUPPORTED.getCityWithID(1).getCityCenter().lat, CityViewHelper.getCityCenter(context).lat, 1e-9);

		CityViewHelper.saveCityProfile(context);
		// Saving replaces both the profile id and the name with the device's city, which the test
		// expects to be id 3, "Delhi".
		assertEquals("3", AppPreferences.getString(context, "profileCityId", ""));
		assertEquals("Delhi", AppPreferences.getString(context, "profileCity", ""));
		assertEquals(ViewState.NO_VIEW, CityViewHelper.resolveCityState(context));
		TRF_LATLNG centre = CityViewHelper.getCityCenter(context);
		// Once the profile matches the device's city, the centre comes from the device's fix
		// (latitude 28.61), not from the city table.
		assertEquals(28.61, centre.lat, 1e-9);
	}

	/** With location off the prompt asks for it, and the map centres on the profile city. */
	@Test
	public void locationOffAsksForIt() {
		AppPreferences.setString(context, "profileCityId", "2");
		// The fix is loaded first and the providers are switched off afterwards, so the location
		// prompt comes from the disabled providers and not from a missing fix.
		deviceAt(28.61, 77.21);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		ViewState state = CityViewHelper.resolveCityState(context);
		assertEquals(ViewState.LOCATION_VIEW, state);
		// With location off, the centre falls back to profile city 2.
		assertEquals(TRF_IS_SUPPORTED.getCityWithID(2).getCityCenter().lat, CityViewHelper.getCityCenter(context).lat, 1e-9);
	}
}
