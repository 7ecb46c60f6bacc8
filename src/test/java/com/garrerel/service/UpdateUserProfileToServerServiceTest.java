/*
 * Stores points, time on road and distance in AppPreferences, starts the upload with
 * AppUtils.updateUserProfileOnServer and runs the service that this starts. The tests check the
 * values that reach the stub user's profile, and that the service does the upload without holding
 * up startCommand.
 */
package com.garrerel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evnelia.map.AppTestSupport;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubStore;

/**
 * Profile upload: the points, time on road and distance kept on the device go to the user's
 * profile on the server (as on sign-out).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserProfileToServerServiceTest extends AppTestSupport {

	@Test
	public void devicePointsTimeAndDistanceReachTheProfile() {
		Application app = RuntimeEnvironment.getApplication();
		StubStore.User user = server.getStore().signUp("ravi", "9812345678", "secret", "ravi@example.com");
		AppPreferences.setString(app, "loginName", "ravi");
		AppPreferences.setFloat(app, "TotalPoints", 35f);
		// The assertion below requires 90500 to arrive as 90, so the 0.5 of 90500 / 1000 is not
		// kept.
		AppPreferences.setLong(app, "TimeOnRoad", 90500L);
		// The distance is kept as a string, and "4200" must arrive as the number 4200 in kms.
		AppPreferences.setString(app, "MilesDriven", "4200");

		AppUtils.updateUserProfileOnServer(app);
		Intent upload = shadowOf(app).getNextStartedService();
		Robolectric.buildService(UpdateUserProfileToServerService.class, upload).create().startCommand(0, 1);

		// kms is set only when the upload lands, so the test waits on it before checking the other
		// fields.
		waitUntil(() -> user.kms == 4200);
		assertEquals(35.0, user.points, 1e-9);
		assertEquals(90.0, user.timeOnRoad, 1e-9);
	}

	/** The start returns while the server is still busy with the upload, and the service stays up until it is done. */
	@Test
	public void uploadDoesNotHoldTheMainThread() {
		Application app = RuntimeEnvironment.getApplication();
		StubStore.User user = server.getStore().signUp("ravi", "9812345678", "secret", "ravi@example.com");
		AppPreferences.setString(app, "loginName", "ravi");
		AppPreferences.setString(app, "MilesDriven", "4200");

		AppUtils.updateUserProfileOnServer(app);
		Intent upload = shadowOf(app).getNextStartedService();
		ServiceController<UpdateUserProfileToServerService> service = Robolectric.buildService(UpdateUserProfileToServerService.class, upload).create();
		// While this thread holds the store's lock, startCommand must return and the service must
		// not yet have stopped itself. The upload is expected to finish only after the lock is
		// released.
		synchronized (server.getStore()) {
			service.startCommand(0, 1);
			assertFalse(shadowOf(service.get()).isStoppedBySelf());
		}

		// The service stops itself once the profile has been updated.
		waitUntil(() -> user.kms == 4200 && shadowOf(service.get()).isStoppedBySelf());
	}
}
