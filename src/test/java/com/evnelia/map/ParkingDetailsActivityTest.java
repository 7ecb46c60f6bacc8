package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.evnelia.fragments.custom.ParkingReportDialog;
import com.garrerel.a.ParkingAvailability;
import com.garrerel.a.ParkingType;
import com.garrerel.a.PriceType;
import com.garrerel.common.nio.parser.GetNearbyParkingParser;
import com.garrerel.common.nio.webService.GetNearbyParkingWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.core.TRF_PARKING_REQUEST;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * "Parking Facility": a facility's details with the route to it, status report, share and issue
 * report.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingDetailsActivityTest extends AppTestSupport {

	/** Kalina Street Parking as the nearby-parking request gives it, with the device as the route's start. */
	TRF_PARKING kalina() {
		TRF_PARKING_REQUEST request = new TRF_PARKING_REQUEST();
		request.setLocation(new TRF_LATLNG(19.080126, 72.877609));
		request.setBound(1);
		request.setNumberOfRecords(10);
		request.setParkingType(new ArrayList<ParkingType>(Arrays.asList(ParkingType.ALL)));
		request.setCategory(new ArrayList<PriceType>(Arrays.asList(PriceType.ALL)));
		request.setStatus(new ArrayList<ParkingAvailability>(Arrays.asList(ParkingAvailability.ALL)));
		@SuppressWarnings("unchecked")
		ArrayList<TRF_PARKING> found = (ArrayList<TRF_PARKING>) new GetNearbyParkingParser()
				.parseData(new GetNearbyParkingWS(request).invokeWebService(new ResponseHolder())).getData();
		TRF_PARKING parking = found.get(0);
		parking.setFromPositionForRoute(new TRF_LATLNG(19.0660, 72.8680));
		return parking;
	}

	ParkingDetailsActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingDetailsActivity.class)
				.putExtra("intent_parking_data", kalina());
		return Robolectric.buildActivity(ParkingDetailsActivity.class, intent).setup().get();
	}

	String text(ParkingDetailsActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	ParkingReportDialog dialog(ParkingDetailsActivity a) {
		return shownFragment(a, ParkingReportDialog.class);
	}

	/** The facility's details and the route from the start point to it; back returns to the hub. */
	@Test
	public void showsDetailsAndRoute() {
		ParkingDetailsActivity a = open();
		assertEquals("CST Road, Kalina, Santacruz East", text(a, R.id.tvAreaName));
		assertEquals("No status", text(a, R.id.tvStatus));
		assertEquals("Street", text(a, R.id.tvParkingType));
		assertEquals("Free", text(a, R.id.tvFees));
		assertEquals("Car, Two Wheeler", text(a, R.id.tvVehicleType));
		assertEquals("Mon-Sat\n09:00-21:00", text(a, R.id.tvTime));
		waitUntil(() -> a.hasRoute && a.map.getPolylines().size() > 0);

		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The status chosen in the report sheet is sent for this facility. */
	@Test
	public void reportsStatus() {
		ParkingDetailsActivity a = open();
		a.findViewById(R.id.ibReportParkingInfo).performClick();
		dialog(a).getView().findViewById(R.id.tvModeratelyFilled).performClick();
		waitUntil(() -> serverParking(2).status == 2);
		waitUntil(() -> "Thank you, Kalina Street Parking is now marked Moderately filled".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Share offers the facility's address to a share app; "Report an issue" opens the issue form for it. */
	@Test
	public void sharesAndOpensIssueReport() {
		ResolveInfo sms = new ResolveInfo();
		sms.activityInfo = new ActivityInfo();
		sms.activityInfo.packageName = "com.android.mms";
		sms.activityInfo.name = "com.android.mms.Compose";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);
		ParkingDetailsActivity a = open();

		a.findViewById(R.id.ibShare).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("available at CST Road, Kalina, Santacruz East"));

		a.findViewById(R.id.ibReportIssue).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ReportParkingIssueActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Kalina Street Parking", ((TRF_PARKING) next.getSerializableExtra("intent_parking_data")).getParkingName());
	}

	/** A report that cannot reach the server opens the no-connection screen. */
	@Test
	public void reportWithoutConnectionShowsErrorScreen() {
		ParkingDetailsActivity a = open();
		// The route to the facility is fetched first; if it meets the stopped server, its own error screen comes first.
		waitUntil(() -> a.hasRoute);
		server.stop();
		a.findViewById(R.id.ibReportParkingInfo).performClick();
		dialog(a).getView().findViewById(R.id.tvParkingClosed).performClick();
		waitUntil(() -> {
			Intent next = shadowOf(a).peekNextStartedActivity();
			return next != null && ErrorScreenActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertEquals("No Internet", shadowOf(a).getNextStartedActivity().getStringExtra("err_title"));
	}
}
