/*
 * One Robolectric test of ComenGetMeActivity. The device is placed at BKC and a messenger is
 * installed. The screen must then show the WhatsApp icon but not the Hike icon, and tapping SMS
 * must start an intent whose sms_body holds the address of that location and a map link built from
 * its coordinates.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "Come And Get Me": the address of the user's location with a map link, sent through a messaging
 * app or SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class ComenGetMeActivityTest extends RouteTestSupport {

	@Test
	public void sendsMyAddressAndLinkBySms() {
		locateAt(BKC_LAT, BKC_LNG);
		installMessenger();

		ComenGetMeActivity screen = Robolectric.buildActivity(ComenGetMeActivity.class, new Intent()).setup().get();

		assertEquals(View.VISIBLE, screen.findViewById(R.id.ivWhatsApp).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.ivHike).getVisibility());
		String[] body = new String[1];
		// The address is looked up asynchronously, so SMS is tapped again on each poll until a
		// started intent with an sms_body is found.
		waitUntil(() -> {
			screen.findViewById(R.id.ivSMS).performClick();
			body[0] = started(i -> i.hasExtra("sms_body")).getStringExtra("sms_body");
			return body[0] != null;
		});
		assertTrue(body[0].startsWith("I am at Bandra Kurla Complex , Bandra East . "));
		// The link carries the location's latitude and longitude as path segments.
		assertTrue(body[0].contains("get to me at http://roadapp.example/app/19.066/72.868."));
	}
}
