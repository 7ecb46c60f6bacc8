/*
 * Drives the parking issue screen under Robolectric. open puts a parking record with id 3 into the
 * intent and sets the activity up. Each test types into the issue field and taps submit, then
 * checks what the server recorded for parking 3. A real issue should be stored with the user id,
 * show a toast and close the screen. Spaces alone should give a field error, store nothing and
 * leave the screen open.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TRF_PARKING;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Report an issue about a parking facility: the text is sent to the server for that facility.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportParkingIssueActivityTest extends AppTestSupport {

	/**
	 * Id 3 must match the id both tests later pass to serverParking, and the name is what the
	 * title view and the toast text are checked against.
	 */
	ReportParkingIssueActivity open() {
		TRF_PARKING parking = new TRF_PARKING();
		parking.setParkingId(3);
		parking.setParkingName("Airport T2 Multilevel Parking");
		parking.setAddress("Terminal 2, Andheri East");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportParkingIssueActivity.class)
				.putExtra("intent_parking_data", parking);
		return Robolectric.buildActivity(ReportParkingIssueActivity.class, intent).setup().get();
	}

	/** The issue goes to the server under the user's id, the answer is shown and the screen closes. */
	@Test
	public void sendsTheIssue() {
		// Set before open so the screen can read the user id when it sends, and the stored entry
		// is expected to carry it as the text "42".
		AppPreferences.setLong(RuntimeEnvironment.getApplication(), "UserId", 42);
		ReportParkingIssueActivity a = open();
		assertEquals("Airport T2 Multilevel Parking", ((TextView) a.findViewById(R.id.tvParkingName)).getText().toString());
		((EditText) a.findViewById(R.id.etIssue)).setText("Gate 3 is closed for repairs");
		a.findViewById(R.id.btnSubmitIssue).performClick();

		// Sending runs after the click returns, so the test waits for the screen to finish before
		// it reads the server's list.
		waitUntil(a::isFinishing);
		// Each stored issue is a pair: the user id at index 0 and the typed text at index 1.
		String[] issue = serverParking(3).issues.get(0);
		assertEquals("42", issue[0]);
		assertEquals("Gate 3 is closed for repairs", issue[1]);
		assertEquals("Thank you, your report about Airport T2 Multilevel Parking has been sent", ShadowToast.getTextOfLatestToast());
	}

	/** A blank issue is not sent; the field says why. */
	@Test
	public void blankIssueIsRefused() {
		ReportParkingIssueActivity a = open();
		((EditText) a.findViewById(R.id.etIssue)).setText("   ");
		a.findViewById(R.id.btnSubmitIssue).performClick();
		// The error may be set after the click returns, so the test waits for it instead of
		// reading it at once.
		waitUntil(() -> ((EditText) a.findViewById(R.id.etIssue)).getError() != null);
		assertEquals("This field cannot be blank", ((EditText) a.findViewById(R.id.etIssue)).getError().toString());
		// Spaces alone count as blank, so nothing reaches the list for parking 3.
		assertTrue(serverParking(3).issues.isEmpty());
		assertFalse(a.isFinishing());
	}
}
