/*
 * Robolectric test that starts the "Come and get me" screen with a fresh GPS fix. It checks that
 * the screen's error dialog stays up through a back press and goes away only through its cancel
 * button, which also finishes the screen.
 */
package com.evnelia.fragments.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.evnelia.map.AppTestSupport;
import com.evnelia.map.ComenGetMeActivity;
import com.evnelia.map.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The error message that cannot be brushed away: "Come and get me" with no app to share through.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogFragmentTest extends AppTestSupport {

	@Test
	public void errorShowsUntilAButtonClosesItAndTellsTheScreen() {
		// A fix stamped with the current time is stored as the GPS provider's last known location
		// before the screen is built, so it is in place when the screen starts.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(19.07);
		here.setLongitude(72.87);
		here.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		ComenGetMeActivity screen = Robolectric.buildActivity(ComenGetMeActivity.class).setup().get();
		ErrorDialogFragment dialog = (ErrorDialogFragment) screen.getFragmentManager().findFragmentByTag("");
		assertTrue(dialog.getDialog().isShowing());
		assertEquals("Error", ((TextView) dialog.getView().findViewById(R.id.title_TV)).getText().toString());
		assertTrue(((TextView) dialog.getView().findViewById(R.id.message)).getText().toString().contains("not installed"));

		// The dialog does not cancel on back, so after the press it must still be showing.
		dialog.getDialog().onBackPressed();
		assertTrue(dialog.getDialog().isShowing());

		dialog.getView().findViewById(R.id.cancel).performClick();
		// Runs the work the click posted to the main looper, so the fragment removal and the
		// finish have happened before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isAdded());
		assertTrue(screen.isFinishing());
	}
}
