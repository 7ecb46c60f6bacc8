/*
 * Tests, under Robolectric, the parking filter screen's choices. The first test checks that the
 * select-all box ticks or clears every kind of parking and follows them, and that applying with no
 * kind ticked is refused with a toast. The second test checks that applying finishes with a
 * TRF_PARKING_REQUEST in the result intent, and that a new instance shows the same choices again.
 * The kept choices outlive one activity, so each test's clicks assume the state the screen opens
 * with.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.garrerel.a.ParkingType;
import com.garrerel.a.PriceType;
import com.garrerel.core.TRF_PARKING_REQUEST;
import com.garrerel.customWidgets.ComboSeekBar;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking filters: kinds of parking with a select-all box, price, no-parking zones and the
 * search distance; choices are returned to the parking tab and shown again next time.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingFilterActivityTest {

	ParkingFilterActivity open() {
		return Robolectric.buildActivity(ParkingFilterActivity.class).setup().get();
	}

	CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	/** "All" ticks or clears every kind and follows them; with no kind chosen nothing is applied. */
	@Test
	public void allBoxFollowsKindsAndNoKindIsRefused() {
		ParkingFilterActivity a = open();
		// The screen opens with the select-all box ticked, so one click on it clears every kind.
		assertTrue(box(a, R.id.cbAllParkingTypes).isChecked());
		box(a, R.id.cbAllParkingTypes).performClick();
		assertFalse(box(a, R.id.cbStreetParking).isChecked());
		assertFalse(box(a, R.id.cbOtherParking).isChecked());

		// With no kind ticked, apply shows the toast and leaves the screen open.
		a.findViewById(R.id.btnApplyFilters).performClick();
		assertEquals("Please select atleast one type of parking", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Ticking kinds one at a time leaves select-all clear until all four (street, lot,
		// private, other) are ticked.
		box(a, R.id.cbStreetParking).performClick();
		box(a, R.id.cbParkingLot).performClick();
		box(a, R.id.cbPrivateParking).performClick();
		assertFalse(box(a, R.id.cbAllParkingTypes).isChecked());
		box(a, R.id.cbOtherParking).performClick();
		assertTrue(box(a, R.id.cbAllParkingTypes).isChecked());
	}

	/** The chosen filters come back as the request and are shown again when the screen reopens. */
	@Test
	public void choicesAreReturnedAndKept() {
		ParkingFilterActivity a = open();
		// Every kind starts ticked, so this click clears street and leaves lot, private and
		// others, the list expected in the request. No-parking starts ticked, so its click turns
		// it off.
		box(a, R.id.cbStreetParking).performClick();
		a.findViewById(R.id.rbParkingFree).performClick();
		box(a, R.id.cbNoParking).performClick();
		((ComboSeekBar) a.findViewById(R.id.sbParkingDistance)).setSelection(2);
		a.findViewById(R.id.btnApplyFilters).performClick();

		assertTrue(a.isFinishing());
		Intent result = shadowOf(a).getResultIntent();
		TRF_PARKING_REQUEST request = (TRF_PARKING_REQUEST) result.getSerializableExtra("parking_filter_data");
		assertEquals(Arrays.asList(ParkingType.LOT, ParkingType.PRIVATE, ParkingType.OTHERS), request.getParkingType());
		assertEquals(Arrays.asList(PriceType.FREE), request.getCategory());
		assertFalse(request.isNoParking());
		// setSelection(2) becomes a bound of 2.0 here and the label "2 KM" when the screen
		// reopens.
		assertEquals(2.0f, request.getBound(), 0);
		// The default of true makes this pass only if the extra was put as false, since street was
		// cleared.
		assertFalse(result.getBooleanExtra("const_is_all_filter_selected", true));

		// A fresh instance shows the choices applied above, not the defaults.
		ParkingFilterActivity again = open();
		assertFalse(box(again, R.id.cbStreetParking).isChecked());
		assertTrue(box(again, R.id.cbParkingLot).isChecked());
		assertFalse(box(again, R.id.cbAllParkingTypes).isChecked());
		assertEquals(R.id.rbParkingFree, ((RadioGroup) again.findViewById(R.id.rgParkingPrice)).getCheckedRadioButtonId());
		assertFalse(box(again, R.id.cbNoParking).isChecked());
		assertEquals("2 KM", ((ComboSeekBar) again.findViewById(R.id.sbParkingDistance)).getSelected());
	}
}
