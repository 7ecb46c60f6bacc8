/*
 * Opens a screen, checks that it starts SDKInitService, and then runs that service alone. The
 * check is that the service by itself stores the device id and that later analytics events carry
 * it.
 */
package com.garrerel.service;

import static com.norvonia.android.sdk.SdkTestSupport.sent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.evnelia.map.AppTestSupport;
import com.evnelia.map.ErrorScreenActivity;
import com.garrerel.common.a.AnalyticsHelper;
import com.norvonia.android.sdk.SdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SDK start: every screen starts SDKInitService, which readies the analytics SDK (its device id)
 * and the install-tracking SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKInitServiceTest extends AppTestSupport {

	@Test
	public void screensStartTheSdkWhichIdentifiesTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		SdkTestSupport.freshSdk();
		// The permission and the shadow's device id let TelephonyManager report this id to the
		// SDK.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");

		ErrorScreenActivity screen = Robolectric.buildActivity(ErrorScreenActivity.class).create().get();
		Intent start = shadowOf(screen).getNextStartedService();
		assertEquals(SDKInitService.class.getName(), start.getComponent().getClassName());
		// the screen readied the SDK itself too; the service is to do it alone
		app.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE).edit().clear().commit();
		SdkTestSupport.freshSdk();
		Robolectric.buildService(SDKInitService.class, start).create().startCommand(0, 1);
		// The id is written off the main thread, so the test polls for it.
		waitUntil(() -> app.getSharedPreferences("NorvoNia", Context.MODE_PRIVATE).contains("deviceId"));

		AnalyticsHelper.trackEvent("Map Opened");
		// The event's "g" field must be the device id with an underscore in front.
		assertEquals("_356938035643809", sent(server, "Map Opened").get("g").getAsString());
	}
}
