/*
 * Sends the store's install-referrer broadcast to this app and checks the "page" event that the
 * analytics host receives.
 */
package com.garrerel.receiver;

import static com.norvonia.android.sdk.SdkTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;

import com.evnelia.map.AppTestSupport;
import com.google.gson.JsonObject;
import com.norvonia.android.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Install referrer: the store's broadcast after install reaches the analytics host as a page
 * event with the campaign.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest extends AppTestSupport {

	@Test
	public void campaignOfTheInstallIsSentToAnalytics() {
		Application app = RuntimeEnvironment.getApplication();
		SdkTestSupport.freshSdk();
		// The referrer is percent-encoded, as the store sends it. The test expects it to be
		// decoded and split into separate campaign fields.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
				.putExtra("referrer", "utm_source%3Dnewsletter%26utm_campaign%3Dmonsoon%26wzrk_medium%3Demail%26wzrk_x%3D1"));
		// Runs the receiver, which is delivered through the main looper.
		ShadowLooper.idleMainLooper();

		JsonObject page = sent(server, "page");
		assertEquals("newsletter", page.get("us").getAsString());
		assertEquals("monsoon", page.get("uc").getAsString());
		assertEquals("email", page.get("um").getAsString());
		// The wzrk_medium value is expected under both "um" and "wm".
		assertEquals("email", page.get("wm").getAsString());
		// A wzrk_ key with no mapped field must not appear under its own name.
		assertFalse(page.has("wzrk_x"));
	}
}
