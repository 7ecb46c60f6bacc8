/*
 * Runs the location service under Robolectric, with location permissions granted and GPS enabled,
 * and feeds it fixes through the shadow LocationManager. Each fix becomes currentLocation and the
 * one before it becomes previousLocation. The latest fix is saved as lat,lng under
 * lastKnownLocation, and the distance between fixes is added to MilesDriven in metres. Fixes also
 * reach the server's track for the registered device. The service keeps its client and fixes in
 * statics, so freshProvider clears them before each test.
 */
package com.garrerel.common.locationprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.evnelia.map.AppTestSupport;
import com.garrerel.common.database.AppPreferences;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubStore;

/**
 * The location service the map screens start: fused location (handed on to LocationManager)
 * keeps the current fix, the distance driven and the device's track on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GarrerelLocationProviderTest extends AppTestSupport {

	private Application app;
	/**
	 * Shadow of the system LocationManager, used to feed fixes and last known locations.
	 */
	private ShadowLocationManager locations;

	@Before
	public void freshProvider() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// the service keeps its client and fixes in statics, for the life of the process
		ReflectionHelpers.setStaticField(GarrerelLocationProvider.class, "apiClient", null);
		ReflectionHelpers.setStaticField(GarrerelLocationProvider.class, "lastRecordedLocation", null);
		// currentLocation can be assigned directly, and the listener is cleared through its
		// setter.
		GarrerelLocationProvider.currentLocation = null;
		GarrerelLocationProvider.setLocationListener(null);
	}

	/**
	 * Builds a GPS fix at the given wall-clock time, with elapsed realtime set to now.
	 */
	private static Location fix(double lat, double lng, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(time);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	/**
	 * Creates the service and delivers one start command. It then idles the main looper so work
	 * posted at start runs before any fix arrives.
	 */
	private void startService() {
		Robolectric.buildService(GarrerelLocationProvider.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fixesUpdateLocationDistanceAndTrack() {
		// The server registers device dev-1, and the same id is stored as UniqueDeviceId, so track
		// points land on this device.
		StubStore.Device device = server.getStore().registerDevice("dev-1", "", "", null, null);
		AppPreferences.setString(app, "UniqueDeviceId", "dev-1");
		AppPreferences.setString(app, "MilesDriven", "120");
		startService();

		// The looper is advanced 61 seconds between the two fixes, and the second fix's time is
		// set 61000 ms later to match.
		locations.simulateLocation(fix(19.0596, 72.8295, System.currentTimeMillis()));
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		// 0.009 degrees of latitude north at a fixed longitude is about 1000 m. MilesDriven
		// therefore goes from 120 to about 1120, checked within 10.
		locations.simulateLocation(fix(19.0686, 72.8295, System.currentTimeMillis() + 61000));
		ShadowLooper.idleMainLooper();

		assertEquals(19.0686, GarrerelLocationProvider.currentLocation.latlng.lat, 1e-9);
		assertEquals(19.0596, GarrerelLocationProvider.previousLocation.latlng.lat, 1e-9);
		assertEquals("19.0686,72.8295", AppPreferences.getString(app, "lastKnownLocation", null));
		// about 1 km north
		long driven = Long.parseLong(AppPreferences.getString(app, "MilesDriven", "0"));
		assertEquals(120 + 1000, driven, 10);
		// Track points reach the server asynchronously, so the test waits until both fixes are
		// there.
		waitUntil(() -> device.track.size() == 2);
	}

	/** Before any fix the service starts from the last known one, which is stale after an hour. */
	@Test
	public void anHourOldLastFixIsNotFresh() {
		// The last known fix is 3600000 ms, one hour, old. The service takes it as current at
		// start, yet isLocationFresh reports it stale.
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER,
				fix(19.1193, 72.846, System.currentTimeMillis() - 3600000L));
		startService();
		assertEquals(19.1193, GarrerelLocationProvider.currentLocation.latlng.lat, 1e-9);
		assertFalse(GarrerelLocationProvider.isLocationFresh());
	}
}
