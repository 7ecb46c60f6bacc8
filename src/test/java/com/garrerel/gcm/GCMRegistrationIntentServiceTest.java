/*
 * Follows a token refresh end to end. Starting GCMInstanceIDListenerService must start
 * GCMRegistrationIntentService, which the test then runs from the recorded intent. A local
 * receiver counts registrationComplete broadcasts. Once one arrives, the test fetches the token
 * itself and checks that the stored registration id matches it and that the sentTokenToServer
 * preference is true.
 */
package com.garrerel.gcm;

import static com.evnelia.map.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.evnelia.map.R;
import com.google.android.gms.iid.InstanceID;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Token refresh: the push service tells GCMInstanceIDListenerService, which has the registration
 * service fetch and keep the new token.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMRegistrationIntentServiceTest {

	@Test
	public void refreshedTokenIsFetchedAndKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final AtomicInteger completed = new AtomicInteger();
		// The receiver is registered before either service runs, so the completion broadcast
		// cannot be missed.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				completed.incrementAndGet();
			}
		}, new IntentFilter("registrationComplete"));

		// Robolectric records a service started by another one without running it, so the recorded
		// intent is read back and run as its own service.
		Robolectric.buildService(GCMInstanceIDListenerService.class).create().startCommand(0, 1);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMRegistrationIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildService(GCMRegistrationIntentService.class, registration).create().startCommand(0, 1);

		// The registration work completes after startCommand returns, so the test waits for the
		// completion broadcast.
		waitUntil(() -> completed.get() == 1);
		// Asking for a token again with the same sender id and scope must give the token the
		// service kept.
		String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
		assertEquals(token, GCMUtils.getRegistrationId(app));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sentTokenToServer", false));
	}
}
