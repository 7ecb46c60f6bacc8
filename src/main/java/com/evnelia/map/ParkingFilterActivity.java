/*
 * Shows the saved parking filter choices, keeps the select-all box and the four kind boxes in step
 * as they are ticked, and on Apply turns the choices into a TRF_PARKING_REQUEST. restoreChoices
 * runs before the listeners are attached, so filling the boxes fires no onCheckedChanged.
 * applyFilters writes the same four preference keys that restoreChoices reads, which is how the
 * choices come back next time.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.garrerel.a.ParkingType;
import com.garrerel.a.PriceType;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TRF_PARKING_REQUEST;
import com.garrerel.customWidgets.ComboSeekBar;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parking filters: the kinds of parking, free or paid, whether no-parking spots are shown and the
 * search distance. Apply returns extra "parking_filter_data" (a TRF_PARKING_REQUEST) and
 * "const_is_all_filter_selected" (every kind, any price and no-parking spots chosen); the choices
 * are saved and shown again next time. Back returns no data.
 */
public class ParkingFilterActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Holds the chosen distance text, e.g. "2 KM"; a saved value not in DISTANCES falls back to
	 * the default.
	 */
	static final String DISTANCE_KEY = "parking_filter_saved_details_parking_distance";
	/**
	 * Holds comma-joined kind names such as "STREET,LOT,"; an empty value means every kind.
	 */
	static final String TYPES_KEY = "parking_filter_saved_details_parking_types";
	static final String PRICE_KEY = "parking_filter_saved_details_parking_price";
	static final String NO_PARKING_KEY = "parking_filter_saved_details_no_parking";
	/**
	 * The texts ParkingPresenter reads back as "<km> KM".
	 */
	static final List<String> DISTANCES = Arrays.asList("0.5 KM", "1 KM", "2 KM", "3 KM", "5 KM");
	/**
	 * Index into DISTANCES, i.e. "1 KM", used when nothing valid is saved or selected.
	 */
	static final int DEFAULT_DISTANCE = 1;

	private CheckBox allTypesBox, streetBox, lotBox, privateBox, othersBox, noParkingBox;
	private RadioGroup priceGroup;
	private ComboSeekBar distanceBar;
	/**
	 * Set while the boxes are changed from code, so the select-all box and the kinds stay in step
	 * without echoing back.
	 */
	private boolean updatingBoxes = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_filter);

		SpannableString title = new SpannableString("Parking Filters");
		title.setSpan(new FontSpan(this, ""), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_indicator_dismiss);
		AppUtils.applyActionBarWhite(getSupportActionBar(), title);

		allTypesBox = (CheckBox) findViewById(R.id.cbAllParkingTypes);
		streetBox = (CheckBox) findViewById(R.id.cbStreetParking);
		lotBox = (CheckBox) findViewById(R.id.cbParkingLot);
		privateBox = (CheckBox) findViewById(R.id.cbPrivateParking);
		othersBox = (CheckBox) findViewById(R.id.cbOtherParking);
		noParkingBox = (CheckBox) findViewById(R.id.cbNoParking);
		priceGroup = (RadioGroup) findViewById(R.id.rgParkingPrice);
		distanceBar = (ComboSeekBar) findViewById(R.id.sbParkingDistance);
		Button applyButton = (Button) findViewById(R.id.btnApplyFilters);

		restoreChoices();

		allTypesBox.setOnCheckedChangeListener(this);
		streetBox.setOnCheckedChangeListener(this);
		lotBox.setOnCheckedChangeListener(this);
		privateBox.setOnCheckedChangeListener(this);
		othersBox.setOnCheckedChangeListener(this);
		applyButton.setOnClickListener(this);
	}

	private void restoreChoices() {
		String types = AppPreferences.getString(this, TYPES_KEY, "");
		boolean noTypesSaved = types == null || types.equals("");
		// With nothing saved every kind is ticked, since applyFilters saves "" when all are
		// chosen; otherwise a box is ticked when its name appears in the saved text.
		streetBox.setChecked(noTypesSaved || types.contains(ParkingType.STREET.name()));
		lotBox.setChecked(noTypesSaved || types.contains(ParkingType.LOT.name()));
		privateBox.setChecked(noTypesSaved || types.contains(ParkingType.PRIVATE.name()));
		othersBox.setChecked(noTypesSaved || types.contains(ParkingType.OTHERS.name()));
		// The select-all box is derived from the four kinds rather than saved.
		allTypesBox.setChecked(allKindsChecked());

		// Any price is the default, and an unknown saved value also falls back to it.
		String price = AppPreferences.getString(this, PRICE_KEY, PriceType.ALL.name());
		if (PriceType.FREE.name().equals(price))
			priceGroup.check(R.id.rbParkingFree);
		else if (PriceType.PAID.name().equals(price))
			priceGroup.check(R.id.rbParkingPaid);
		else
			priceGroup.check(R.id.rbParkingAnyPrice);

		// No-parking spots are shown unless the user turned them off before.
		noParkingBox.setChecked(AppPreferences.getBoolean(this, NO_PARKING_KEY, true));

		distanceBar.setAdapter(DISTANCES);
		int distanceIndex = DISTANCES.indexOf(AppPreferences.getString(this, DISTANCE_KEY, ""));
		distanceBar.setSelection(distanceIndex >= 0 ? distanceIndex : DEFAULT_DISTANCE);
	}

	private boolean allKindsChecked() {
		return streetBox.isChecked() && lotBox.isChecked() && privateBox.isChecked() && othersBox.isChecked();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (updatingBoxes)
			return;
		// The setChecked calls below fire this listener again; without the flag, unticking one
		// kind would untick select-all, which would re-enter and untick every kind.
		updatingBoxes = true;
		// E.g. ticking select-all ticks all four kinds, and ticking the last unticked kind ticks
		// select-all.
		if (button == allTypesBox) {
			streetBox.setChecked(isChecked);
			lotBox.setChecked(isChecked);
			privateBox.setChecked(isChecked);
			othersBox.setChecked(isChecked);
		} else {
			allTypesBox.setChecked(allKindsChecked());
		}
		updatingBoxes = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnApplyFilters) {
			applyFilters();
		}
	}

	private void applyFilters() {
		ArrayList<ParkingType> types = new ArrayList<ParkingType>();
		// Four ticked kinds collapse to ALL alone.
		if (allKindsChecked()) {
			types.add(ParkingType.ALL);
		} else {
			if (streetBox.isChecked())
				types.add(ParkingType.STREET);
			if (lotBox.isChecked())
				types.add(ParkingType.LOT);
			if (privateBox.isChecked())
				types.add(ParkingType.PRIVATE);
			if (othersBox.isChecked())
				types.add(ParkingType.OTHERS);
		}
		// With no kind ticked the screen stays open and nothing is saved.
		if (types.isEmpty()) {
			AppUtils.showToast(this, "Please select atleast one type of parking");
			return;
		}

		PriceType price;
		int checkedPrice = priceGroup.getCheckedRadioButtonId();
		if (checkedPrice == R.id.rbParkingFree)
			price = PriceType.FREE;
		else if (checkedPrice == R.id.rbParkingPaid)
			price = PriceType.PAID;
		else
			price = PriceType.ALL;
		ArrayList<PriceType> prices = new ArrayList<PriceType>();
		prices.add(price);

		String distance = distanceBar.getSelected();
		if (distance.equals(""))
			distance = DISTANCES.get(DEFAULT_DISTANCE);

		TRF_PARKING_REQUEST request = new TRF_PARKING_REQUEST();
		request.setParkingType(types);
		request.setCategory(prices);
		request.setNoParking(noParkingBox.isChecked());
		// The bound is the distance text without " KM", e.g. "0.5 KM" gives 0.5; an empty
		// selection has already become "1 KM".
		request.setBound(Float.parseFloat(distance.replace(" KM", "")));
		request.setSinceId(0);

		StringBuilder savedTypes = new StringBuilder();
		for (ParkingType type : types)
			savedTypes.append(type.name()).append(',');
		// ALL is saved as "", which restoreChoices reads as every kind; e.g. street and lot save
		// "STREET,LOT,".
		AppPreferences.setString(this, TYPES_KEY, types.contains(ParkingType.ALL) ? "" : savedTypes.toString());
		AppPreferences.setString(this, PRICE_KEY, price.name());
		AppPreferences.setBoolean(this, NO_PARKING_KEY, noParkingBox.isChecked());
		AppPreferences.setString(this, DISTANCE_KEY, distance);

		// True only for every kind, any price and no-parking spots shown; the distance plays no
		// part.
		boolean allSelected = types.contains(ParkingType.ALL) && price == PriceType.ALL && noParkingBox.isChecked();
		Intent result = new Intent();
		result.putExtra("parking_filter_data", request);
		result.putExtra("const_is_all_filter_selected", allSelected);
		setResult(RESULT_OK, result);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Back from the toolbar returns RESULT_CANCELED and saves nothing.
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
