/*
 * Robolectric tests of the map screen opened for a parking facility: the intent carries a parking
 * flag and the facility as a serializable extra, which switches the screen to its parking buttons.
 * One test sends a status report through the parking dialog and checks the stub server's record
 * for that facility, then checks that the issue button forwards the same facility to the issue
 * form. The other turns the traffic overlay on and off and counts the map's polylines.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evnelia.fragments.custom.ParkingReportDialog;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRF_PARKING;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map screen in parking mode ("Facility Details"): traffic, status report and issue report
 * for the facility it was opened for.
 */
@RunWith(RobolectricTestRunner.class)
public class TRFMapActivityParkingTest extends AppTestSupport {

	TRFMapActivity open() {
		// The last known location is loaded before the screen is built, so the map screen has a
		// position when it starts.
		GarrerelLocationProvider.loadLastKnownLocation(RuntimeEnvironment.getApplication());
		TRF_PARKING parking = new TRF_PARKING();
		parking.setParkingId(1);
		parking.setParkingName("BKC Parking Lot G");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRFMapActivity.class)
				.putExtra("IS_PARKING", 1).putExtra("intent_parking_data", parking);
		return Robolectric.buildActivity(TRFMapActivity.class, intent).setup().get();
	}

	/** The parking buttons report a status and open the issue form for this facility. */
	@Test
	public void reportsStatusAndOpensIssueForm() {
		TRFMapActivity a = open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.parking_buttons).getVisibility());
		// Parking mode shows the parking buttons in place of the usual map buttons.
		assertEquals(View.GONE, a.findViewById(R.id.map_buttons).getVisibility());

		a.findViewById(R.id.ivReportParkingStatus).performClick();
		// The status button opens ParkingReportDialog, and tapping its closed option sends the
		// report.
		shownFragment(a, ParkingReportDialog.class).getView().findViewById(R.id.tvParkingClosed).performClick();
		// The report is sent asynchronously; the wait polls until the server's record for facility
		// 1 shows status 4.
		waitUntil(() -> serverParking(1).status == 4);

		a.findViewById(R.id.ivReportAnIssue).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportParkingIssueActivity.class.getName(), next.getComponent().getClassName());
		// The issue form gets the same facility object, so the id 1 passes through unchanged.
		assertEquals(1, ((TRF_PARKING) next.getSerializableExtra("intent_parking_data")).getParkingId());
	}

	/** The traffic button draws the traffic around the map and takes it off again. */
	@Test
	public void trafficButtonTogglesTraffic() {
		TRFMapActivity a = open();
		GoogleMap map = ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map_full)).getMap();
		// The starting polyline count is kept because other lines may already be drawn.
		int before = map.getPolylines().size();
		a.findViewById(R.id.imgTraffic).performClick();
		// Turning traffic on fetches and draws the lines asynchronously, so the test waits for the
		// count to grow.
		waitUntil(() -> map.getPolylines().size() > before);
		a.findViewById(R.id.imgTraffic).performClick();
		// Turning it off removes the added lines at once, so no wait is needed.
		assertEquals(before, map.getPolylines().size());
	}
}
