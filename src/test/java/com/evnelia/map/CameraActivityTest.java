/*
 * Robolectric tests of CameraActivity using the shadow camera. capture() clicks the shutter and
 * then fires the auto-focus callback by hand, since the shadow camera reports focus only when told
 * to. After a capture the accept/reject bar replaces the shutter. Rejecting brings the shutter and
 * the preview back, and accepting finishes with RESULT_OK and a Uri of a picture file that exists.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Taking the picture of a report with the camera screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends AppTestSupport {

	private static void capture(CameraActivity a) {
		a.findViewById(R.id.button_capture).performClick();
		// Passing true reports a successful focus, after which the picture is taken.
		shadowOf(a.camera).invokeAutoFocusCallback(true, a.camera);
	}

	@Test
	public void takenPictureIsKeptOnlyWhenAccepted() {
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		View capture = a.findViewById(R.id.button_capture);
		View decision = a.findViewById(R.id.decision_holder);
		capture(a);
		assertEquals(View.VISIBLE, decision.getVisibility());
		assertEquals(View.GONE, capture.getVisibility());

		a.onRejectImage(decision);
		assertEquals(View.VISIBLE, capture.getVisibility());
		// Rejecting must restart the camera preview so another picture can be taken.
		assertTrue(shadowOf(a.camera).isPreviewing());

		capture(a);
		a.onAcceptImage(decision);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Uri picture = shadowOf(a).getResultIntent().getData();
		// The file name must be "REPORT_", eight digits, an underscore, six digits and ".jpg".
		assertTrue(picture.getLastPathSegment(), picture.getLastPathSegment().matches("REPORT_\\d{8}_\\d{6}\\.jpg"));
		assertTrue(new File(picture.getPath()).isFile());
	}

	@Test
	public void cancelReturnsNoPicture() {
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// The handler is called directly with a null view; only its effect on the activity's
		// result is checked.
		a.onCancelImage(null);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
