/*
 * Runs MyGcmListenerService with push data as intent extras. For each push type it checks what the
 * service stores, which notification it posts, what that notification opens and what it reports to
 * analytics. The push helper builds the intent and runs one start command. notifications() and
 * opens() read back what the shadow notification manager holds and the intent each content intent
 * saved. The server field from AppTestSupport records analytics events and serves the post the
 * detail screen fetches.
 */
package com.garrerel.gcm;

import static com.norvonia.android.sdk.SdkTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.evnelia.map.AppTestSupport;
import com.evnelia.map.R;
import com.evnelia.map.TRFDrawerMainActivity;
import com.evnelia.map.TRFListDetailActivity;
import com.evnelia.map.WebViewActivity;
import com.garrerel.b.AppConstants;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.parking.TimelineStore;
import com.norvonia.android.sdk.SdkTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubStore;

/**
 * A push as the push service hands it over: the stand-in starts MyGcmListenerService with the
 * message's data as extras.
 */
@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest extends AppTestSupport {

	private Application app;

	@Before
	public void getApp() {
		app = RuntimeEnvironment.getApplication();
		// Each test starts from a fresh SDK, so sent() sees only events from the current test.
		SdkTestSupport.freshSdk();
	}

	private void push(String... keysAndValues) {
		// Every push carries a from extra. The remaining arguments are read as key, value pairs,
		// so they must come in pairs.
		Intent intent = new Intent(app, MyGcmListenerService.class).putExtra("from", "sender");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
		}
		Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private Intent opens(Notification n) {
		// The saved intent is what tapping the notification would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	/** Type 1: the post is kept for the notifications screen and a notification opens it. */
	@Test
	public void newsfeedAlertIsStoredAndNotified() {
		// timeline_activity carries the post as a JSON string inside the extra.
		push("push_type", "1", "push_id", "71", "PushMessage", "Jam near the airport",
				"timeline_activity", "{\"TextUpdate\":\"Jam ahead\",\"AreaName\":\"Andheri\",\"Username\":\"Ravi\","
						+ "\"UpdateId\":\"5001\",\"Source\":4,\"UpdateType\":1,\"FromUser\":\"1001\",\"PostedOn\":\"2024-05-01 10:00:00\","
						+ "\"ServerTime\":\"2024-05-01 10:05:00\"}");

		List<TRFSocialTimeline> stored = TimelineStore.getTimelines(app);
		assertEquals(1, stored.size());
		assertEquals("5001", stored.get(0).getSourceUpdateId());
		// The stored text joins TextUpdate and AreaName with a bar: "Jam ahead" and "Andheri" give
		// "Jam ahead|Andheri".
		assertEquals("Jam ahead|Andheri", stored.get(0).getTextUpdate());
		Notification n = notifications().get(0);
		assertEquals("Jam near the airport", shadowOf(n).getContentText());
		Intent target = opens(n);
		assertEquals(TRFListDetailActivity.class.getName(), target.getComponent().getClassName());
		assertEquals("71", target.getStringExtra("TIMELINE_PUSH_ID"));
		// The analytics event names the push type in words rather than by its number.
		assertEquals("Newsfeed Alert", sent(server, "Push Message Received").getAsJsonObject("evtData")
				.get("Push Type").getAsString());
	}

	/** Type 2 carries no post: its notification opens the post screen, which fetches the post. */
	@Test
	public void usefulPushOpensThePostItIsAbout() {
		// Two users are signed up so that one can like the other's post, which gives the author a
		// notification on the server.
		StubStore.User asha = server.getStore().signUp("asha", "9876543210", "secret", "");
		StubStore.User ravi = server.getStore().signUp("ravi", "9876543211", "secret", "");
		StubStore.Post post = server.getStore().compose(Long.toString(asha.id), "asha", "Jam near Kurla|Kurla", "19.0760,72.8777",
				"Kurla", "", new ArrayList<String>(), "1", "");
		server.getStore().like(Long.toString(post.id), Long.toString(ravi.id), null);
		// The push carries the id of the first notification the store lists for the post's author,
		// here the one for the like.
		String pushId = Long.toString(server.getStore().notificationsFor(asha.id, 1).get(0).id);
		push("push_type", "2", "push_id", pushId, "PushMessage", "ravi found your update useful");

		TRFListDetailActivity detail = Robolectric.buildActivity(TRFListDetailActivity.class, opens(notifications().get(0))).setup().get();
		TextView text = (TextView) detail.findViewById(R.id.list_item_text_child);
		// The detail screen fetches the post from the server after it opens, so the text is
		// awaited.
		waitUntil(() -> text.getText().toString().equals("Jam near Kurla"));
		assertEquals("asha", ((TextView) detail.findViewById(R.id.list_item_text_title)).getText().toString());
		// The count reflects the single like added above.
		assertEquals(" USEFUL (1)", ((TextView) detail.findViewById(R.id.likes_RB)).getText().toString());
	}

	/** Type 51 only reports an app launch to analytics. */
	@Test
	public void launchPushIsReportedToAnalyticsOnly() {
		push("push_type", "51", "push_id", "51");
		assertEquals("5855", sent(server, "App Launched").getAsJsonObject("evtData").get("SDK Version").getAsString());
		assertTrue(notifications().isEmpty());
	}

	/** Type 9: a route push opens the main screen with the two places as a deep link. */
	@Test
	public void routePushOpensMainScreenWithDeepLink() {
		// source_loc has numeric coordinates and destination_loc quoted ones, so both forms must
		// read as numbers. The asserts below take the quoted destination latitude and the numeric
		// source longitude.
		push("push_type", "9", "push_id", "9", "PushMessage", "Leave now for Dadar", "source", "Andheri",
				"destination", "Dadar", "source_loc", "{\"lat\":19.1193,\"lng\":72.846}",
				"destination_loc", "{\"lat\":\"19.0188\",\"lng\":\"72.844\"}");

		Intent target = opens(notifications().get(0));
		assertEquals(TRFDrawerMainActivity.class.getName(), target.getComponent().getClassName());
		TRF_DEEP_LINKING link = (TRF_DEEP_LINKING) target.getSerializableExtra(AppConstants.deepLinkExtra);
		assertNotNull(link);
		assertEquals("Dadar", link.endLocationAddress);
		assertEquals(19.0188, link.endLocation.lat, 1e-9);
		assertEquals(72.846, link.startLocation.lng, 1e-9);
	}

	/** A second push with the same id replaces the notification, which then opens the newer route. */
	@Test
	public void repeatedPushIdOpensTheNewestRoute() {
		push("push_type", "9", "push_id", "9", "PushMessage", "Leave now", "source", "Andheri",
				"destination", "Dadar", "source_loc", "{\"lat\":19.1193,\"lng\":72.846}",
				"destination_loc", "{\"lat\":19.0188,\"lng\":72.844}");
		push("push_type", "9", "push_id", "9", "PushMessage", "Leave now", "source", "Andheri",
				"destination", "Bandra", "source_loc", "{\"lat\":19.1193,\"lng\":72.846}",
				"destination_loc", "{\"lat\":19.0544,\"lng\":72.8406}");

		// Two pushes with the same push_id leave one notification, and it opens the second route.
		assertEquals(1, notifications().size());
		TRF_DEEP_LINKING link = (TRF_DEEP_LINKING) opens(notifications().get(0)).getSerializableExtra(AppConstants.deepLinkExtra);
		assertEquals("Bandra", link.endLocationAddress);
	}

	/** Type 5: the blog link is kept either way, but only shown when the device is online. */
	@Test
	public void blogPushNotifiesOnlyWhenOnline() {
		push("push_type", "5", "push_id", "5", "PushMessage", "What's new", "bloglink", "http://blog.example/1");
		assertEquals(WebViewActivity.class.getName(), opens(notifications().get(0)).getComponent().getClassName());
		assertEquals("http://blog.example/1", opens(notifications().get(0)).getStringExtra("urlIntent"));

		// With no active network the device counts as offline for the next push.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		push("push_type", "5", "push_id", "6", "PushMessage", "More news", "bloglink", "http://blog.example/2");
		// Only the first blog push produced a notification, yet the store holds both.
		assertEquals(1, notifications().size());
		assertEquals(2, TimelineStore.getCount(app));
	}

	/** A push without a readable type posts nothing and does not stop the service. */
	@Test
	public void unreadablePushIsDropped() {
		// Neither a non-numeric type nor a non-numeric id posts anything. The second push also
		// shows that the service still runs after the first was dropped.
		push("push_type", "news", "push_id", "3", "PushMessage", "x");
		push("push_type", "2", "push_id", "not a number", "PushMessage", "x");
		assertTrue(notifications().isEmpty());
	}
}
