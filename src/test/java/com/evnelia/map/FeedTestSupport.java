package com.evnelia.map;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.garrerel.a.FeedType;
import com.garrerel.common.adapter.ComposeImageAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.service.SyncWebCallService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubStore;

/**
 * Common ground of the news feed and post tests: a device in Mumbai with the feed as landing
 * screen, the screens' shared static state reset, users and posts made on the stand-in server.
 */
public abstract class FeedTestSupport extends AppTestSupport {

	protected Context app;

	@Before
	public void deviceInMumbai() {
		app = RuntimeEnvironment.getApplication();
		// A finger on the screen: lists select no row, as on a phone.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		AppPreferences.setString(app, "landingScreen", FeedType.TIMELINE.toString());
		AppPreferences.setString(app, "profileCityId", "1");
		AppPreferences.setString(app, "prevprofileCityId", "1");
		AppPreferences.setString(app, "profileCity", "Mumbai");
		NewsFeedFragment.needsRefresh = true;
		TRF_IS_SUPPORTED.isShown = false;
		TRF_IS_SUPPORTED.refreshTimeLine = false;
		GarrerelLocationProvider.currentLocation = null;
		GarrerelLocationProvider.previousLocation = null;
		TRFListDetailActivity.likesList = null;
		ComposeImageAdapter.selectedFirstPosition = -1;
		ComposeImageAdapter.selectedSecondPosition = -1;
	}

	/** A user registered on the server. */
	protected StubStore.User register(String name) {
		return server.getStore().signUp(name, "98" + Math.abs(name.hashCode()), "secret", name + "@mail.example");
	}

	/** A user registered on the server and signed in on the device. */
	protected StubStore.User signIn(String name) {
		StubStore.User u = register(name);
		AppPreferences.setString(app, "userName", name);
		AppPreferences.setLong(app, "UserId", u.id);
		return u;
	}

	/** A post of the user at Kurla, Mumbai (report type 1), its text as the composer sends it. */
	protected StubStore.Post post(StubStore.User u, String text) {
		return server.getStore().compose(Long.toString(u.id), u.name, text + "|Kurla", "19.0760,72.8777", "Kurla", "",
				new ArrayList<String>(), "1", "");
	}

	/** The address of a small picture stored on the server. */
	protected String photo(String name) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return server.getBaseUrl() + "images/" + server.getStore().saveImage(png.toByteArray(), name);
	}

	protected StubStore.Post reply(StubStore.User u, StubStore.Post to, String text) {
		return server.getStore().compose(Long.toString(u.id), u.name, text, "", "", "", new ArrayList<String>(), "0",
				Long.toString(to.id));
	}

	/** Lets the app's queue of pending calls (likes, unlikes) run until it is empty. */
	protected void sendQueued() {
		Robolectric.buildService(SyncWebCallService.class).create().startCommand(0, 1);
		FailedOperationStore queue = new FailedOperationStore(app);
		waitUntil(() -> queue.getAll().isEmpty());
	}

	/** An app that takes shared text is installed (the share helpers offer only such apps). */
	protected void shareAppInstalled() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.whatsapp";
		info.activityInfo.name = "com.whatsapp.ContactPicker";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
	}

	/** The text handed to the share app, from the chooser or the plain send intent. */
	protected static String sharedText(Intent started) {
		Intent sent = started.getParcelableExtra(Intent.EXTRA_INTENT) != null
				? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
		return sent.getStringExtra(Intent.EXTRA_TEXT);
	}
}
