/*
 * Follows an event from AnalyticsHelper through the SDK's queue to an HTTP upload, then reads what
 * the server received through SdkTestSupport's sent and find. freshSdk resets the SDK before each
 * test, so queued events and device ids do not carry between tests. The tests cover event data
 * reaching the host, the device id the host assigns, the cleaning of names and values before
 * queueing, and a queue kept in the NorvoNia preferences across a failed upload. The upload host
 * follows the norvonia.host system property.
 */
package com.garrerel.common.a;

import static com.norvonia.android.sdk.SdkTestSupport.find;
import static com.norvonia.android.sdk.SdkTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.evnelia.map.AppTestSupport;
import com.evnelia.map.ErrorScreenActivity;
import com.google.gson.JsonObject;
import com.norvonia.android.sdk.SdkTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Analytics as the screens record it: AnalyticsHelper hands events to the bundled SDK, which
 * queues them and uploads the queue to the analytics host (the stand-in, by "norvonia.host").
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest extends AppTestSupport {

	/**
	 * Application context, set in freshSdk before each test.
	 */
	private Application app;

	@Before
	public void freshSdk() {
		app = RuntimeEnvironment.getApplication();
		SdkTestSupport.freshSdk();
	}

	/**
	 * Builds a HashMap from alternating key and value arguments, so each key must be a String and
	 * the count must be even. For example, data("From", "Andheri", "Routes", 3) gives From mapped
	 * to Andheri and Routes mapped to 3. An odd count throws on the missing last value.
	 */
	private static HashMap<String, Object> data(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/**
	 * Returns the SDK's persisted queue, the events string in the NorvoNia preferences, or empty
	 * when nothing is stored.
	 */
	private String queued() {
		return app.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE).getString("events", "");
	}

	@Test
	public void screenEventsReachTheAnalyticsHost() {
		// Building an activity brings the App Launched event, whose Version is checked below.
		Robolectric.buildActivity(ErrorScreenActivity.class).setup();
		AnalyticsHelper.trackEventWithData("Route Searched", data("From", "Andheri", "Routes", 3));

		// sent returns the named event's JSON as the server received it. evtData holds the event's
		// data, with 3 still a number.
		JsonObject e = sent(server, "Route Searched");
		assertEquals("Andheri", e.getAsJsonObject("evtData").get("From").getAsString());
		assertEquals(3, e.getAsJsonObject("evtData").get("Routes").getAsInt());
		assertEquals("TEST-ACCOUNT-ID", e.get("id").getAsString());
		assertEquals("1.0", find(server, "App Launched").getAsJsonObject("evtData").get("Version").getAsString());
		// the host gave this device an id, which later events carry
		waitUntil(() -> app.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE).getString("deviceId", "").startsWith("__"));
		// Once the stored deviceId starts with "__", events sent afterwards carry that id in their
		// g field.
		AnalyticsHelper.trackEvent("Map Opened");
		assertTrue(sent(server, "Map Opened").get("g").getAsString().startsWith("__"));
	}

	/** Names and keys are cleaned, long values cut; a value that cannot be sent drops the event. */
	@Test
	public void eventsAreCleanedOrRefusedBeforeQueueing() {
		// init alone, with no activity built, so no screen produces its own events.
		AnalyticsHelper.init(app);
		// longNote is one x followed by 70 é characters, 71 characters in all. The SDK cuts it to
		// 60.
		String longNote = "x" + new String(new char[70]).replace('\0', '\u00e9');
		// The $ is dropped from the event name and the dot from the key, so the server sees Saved
		// Route and RouteName.
		AnalyticsHelper.trackEventWithData("Saved $Route", data("Route.Name", "Home", "Note", longNote));
		// An App Launched event sent by hand never reaches the server.
		AnalyticsHelper.trackEvent("App Launched");
		// A plain Object cannot be sent as a value, so the whole Shared event is dropped. The
		// following Next event arrives with a wzrk_error whose c is 512.
		AnalyticsHelper.trackEventWithData("Shared", data("Where", new Object()));
		AnalyticsHelper.trackEvent("Next");

		JsonObject saved = sent(server, "Saved Route");
		assertEquals("Home", saved.getAsJsonObject("evtData").get("RouteName").getAsString());
		assertEquals(60, saved.getAsJsonObject("evtData").get("Note").getAsString().length());
		assertNull(find(server, "App Launched"));
		assertNull(find(server, "Shared"));
		assertEquals(512, find(server, "Next").getAsJsonObject("wzrk_error").get("c").getAsInt());
	}

	/** When the host fails, the events stay queued and go out with the next upload. */
	@Test
	public void eventsSurviveAFailedUpload() throws Exception {
		AnalyticsHelper.init(app);
		final CountDownLatch tried = new CountDownLatch(1);
		// A second server on a free loopback port answers every request with 503 and counts down
		// the latch. The test then knows an upload was tried and failed.
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		down.createContext("/", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
			tried.countDown();
		});
		down.start();
		try {
			// Pointing norvonia.host at the failing server sends the next upload there.
			System.setProperty("norvonia.host", "http://127.0.0.1:" + down.getAddress().getPort());
			AnalyticsHelper.trackEvent("Offline Event");
			// Advancing the main looper three seconds lets the SDK's posted upload run.
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertTrue(tried.await(10, TimeUnit.SECONDS));
			// After the failure, the event must still be in the persisted queue.
			waitUntil(() -> queued().contains("Offline Event"));
		} finally {
			// Stopping in finally frees the port even when an assert fails.
			down.stop(0);
		}
		// With the host set back, the next upload also delivers the queued Offline Event.
		System.setProperty("norvonia.host", server.getBaseUrl());
		AnalyticsHelper.trackEvent("Online Event");
		sent(server, "Online Event");
		assertTrue(find(server, "Offline Event") != null);
	}
}
