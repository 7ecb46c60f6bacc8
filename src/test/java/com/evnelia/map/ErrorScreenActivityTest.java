/*
 * Checks that the error screen fills its title and detail views from the "err_title" and
 * "err_detail" extras of its starting intent, and that it is finishing once Robolectric has paused
 * it.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The error screen the network layer and other screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorScreenActivityTest extends AppTestSupport {

	@Test
	public void errorScreenShowsTitleAndDetailAndClosesWhenLeft() {
		Intent intent = new Intent().putExtra("err_title", "No Internet").putExtra("err_detail", "Check your connection");
		// setup() runs create, start and resume; pause() then leaves the screen, so the last
		// assertion tests that leaving alone makes it finish.
		ErrorScreenActivity a = Robolectric.buildActivity(ErrorScreenActivity.class, intent).setup().pause().get();
		assertEquals("No Internet", ((TextView) a.findViewById(R.id.errorTitle)).getText().toString());
		assertEquals("Check your connection", ((TextView) a.findViewById(R.id.errorDetail)).getText().toString());
		assertTrue(a.isFinishing());
	}
}
