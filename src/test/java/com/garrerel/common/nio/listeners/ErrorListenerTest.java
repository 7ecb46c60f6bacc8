/*
 * Points the place search at a loopback port with no listener and checks that the failed
 * autocomplete request ends on the error screen with the no-internet texts. The test reserves a
 * free port and releases it, then points the API base URL at that port. It sets a current
 * location, builds the search screen and types a query. It waits until an activity start is
 * recorded, then builds the error screen from the recorded intent to read its title and detail.
 */
package com.garrerel.common.nio.listeners;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnelia.map.AppTestSupport;
import com.evnelia.map.ErrorScreenActivity;
import com.evnelia.map.R;
import com.evnelia.map.SuggestionsActivity;
import com.garrerel.b.AppConstants;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TraffLocation;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A request the server cannot answer: the place search's autocomplete goes to a closed port, and
 * the request's error listener takes the user to the no-connection screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorListenerTest extends AppTestSupport {

	@Test
	public void unreachableServerShowsTheNoConnectionScreen() throws Exception {
		// Binding to port 0 lets the system pick a free port. The socket is closed when the try
		// block ends, so the URL names a port nothing listens on.
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("google.api.url", "http://127.0.0.1:" + probe.getLocalPort() + "/");
		}
		GarrerelLocationProvider.currentLocation = new TraffLocation(19.08, 72.87, 0, "");
		SuggestionsActivity search = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();

		((EditText) search.findViewById(R.id.suggestion_editText)).setText("Andh");
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
		// still take it.
		waitUntil(() -> shadowOf(search).peekNextStartedActivity() != null);

		Intent error = shadowOf(search).getNextStartedActivity();
		assertEquals(ErrorScreenActivity.class.getName(), error.getComponent().getClassName());
		// The loader shown while suggestions load must be hidden again once the request has
		// failed.
		assertEquals(View.INVISIBLE, search.findViewById(R.id.suggestion_text_loader).getVisibility());
		ErrorScreenActivity screen = Robolectric.buildActivity(ErrorScreenActivity.class, error).setup().get();
		assertEquals(AppConstants.noInternetMessage, ((TextView) screen.findViewById(R.id.errorTitle)).getText().toString());
		assertEquals(AppConstants.noConnectionMessage, ((TextView) screen.findViewById(R.id.errorDetail)).getText().toString());
	}
}
