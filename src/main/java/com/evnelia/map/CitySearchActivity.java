/*
 * Lets the user pick a home city from a bundled list of supported cities, filtering the list as
 * they type and falling back to a place search when nothing matches. City names and ids come from
 * two parallel resource arrays paired by index, so a chosen name becomes its id through its
 * position in cityNames. A choice is written to AppPreferences under profileCity and
 * profileCityId, and the previous id is kept under prevprofileCityId. The static flags on
 * TRF_IS_SUPPORTED are reset before the activity finishes with RESULT_OK. applyLocation does the
 * same for a place given as coordinates, storing the coordinates instead of an id when no
 * supported city covers them.
 */
package com.evnelia.map;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.aysncTasks.GetLatLngFromPlace;
import com.garrerel.common.adapter.Checkable;
import com.garrerel.common.adapter.CityItem;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CitySearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Chooses which branch onItemClick takes; every text change sets it back to false.
	 */
	boolean unsupported;

	ListView cityList;
	EditText searchEditText;

	private ArrayList<Checkable> cityItems;
	private ArrayList<String> cityNames;
	private TypedArray cityNamesArray;
	private ArrayList<String> cityIds;

	private TypedArray cityIdsArray;

	private ArrayAdapter<String> cityAdapter;
	private PlaceSearchTask searchTask;

	ArrayList<String> pendingItems = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.activity_city_search);

		// toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().hide();

		// bindViews must come first: loadCities calls setTextFilterEnabled on cityList, which is
		// null until bindViews finds it.
		bindViews();
		loadCities();
	}

	private void loadCities() {
		cityItems = new ArrayList<>();
		cityNames = new ArrayList<>();
		cityIds = new ArrayList<>();

		cityNamesArray = getResources().obtainTypedArray(
				R.array.supported_cities_array);
		cityIdsArray = getResources().obtainTypedArray(
				R.array.supported_cities_ids);

		// Index i of the name array pairs with index i of the id array, and both loops copy in
		// order so that pairing survives in cityNames and cityIds.
		for (int i = 0; i < cityNamesArray.length(); i++) {
			cityItems.add(new CityItem(cityNamesArray.getString(i)));
			cityNames.add(cityNamesArray.getString(i));
		}

		for (int i = 0; i < cityIdsArray.length(); i++) {
			cityIds.add(cityIdsArray.getString(i));
		}
		// The typed arrays are released once their strings are copied out, so they must not be
		// read after this point.
		cityNamesArray.recycle();
		cityIdsArray.recycle();
		// The adapter wraps cityNames but is not attached here; onTextChanged sets it on the list,
		// so the list shows nothing until the first keystroke.
		cityAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_search, cityNames);
		cityList.setTextFilterEnabled(true);

	}

	private void bindViews() {
		cityList = (ListView) findViewById(R.id.listItems_dialog);
		cityList.setOnItemClickListener(this);

		searchEditText = (EditText) findViewById(R.id.suggestion_editText);
		searchEditText.addTextChangedListener(this);

		ImageView goBackButton = (ImageView) findViewById(R.id.go_back_button);
		goBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_button:
			// The keyboard is hidden through the search field's window token before leaving the
			// screen.
			InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
			onBackPressed();
			break;
		}
	}

	/**
	 * Saves the home city from a place's coordinates and finishes. A null poi reuses whatever
	 * coordinates TRF_IS_SUPPORTED.unSupportedLatLng already holds. If that is also null, nothing
	 * is saved, but the activity still finishes with RESULT_OK.
	 */
	public void applyLocation(TRF_POI poi) {

		// check if the current location is supported
		if (poi != null) {
			TRF_IS_SUPPORTED.unSupportedLatLng = poi.getLatLng();
		}

		TRF_LATLNG unsupportedLatLng = TRF_IS_SUPPORTED.unSupportedLatLng;

		if (unsupportedLatLng != null) {
			// checkIfSupported returns -1 when the coordinates match no supported city; any other
			// value is an id that getCityWithID accepts.
			int id = TRF_IS_SUPPORTED.checkIfSupported(unsupportedLatLng);

			if (id != -1) {
				String cityName = TRF_IS_SUPPORTED.getCityWithID(id).getCityName();
				AppPreferences.setString(this, "profileCity",
						cityName);
				// The id is saved only if the city name also appears in the local name list;
				// otherwise profileCityId keeps its old value.
				int index = cityNames.indexOf(cityName);
				if (index != -1)
					AppPreferences.setString(this,
							"profileCityId",
							cityIds.get(index));

			} else {
				// Outside any supported city, the old id is kept, the profile is marked with the
				// -1 sentinel and the raw coordinates are stored as text.
				AppPreferences
						.setString(
								this,
								"prevprofileCityId",
								AppPreferences.getString(this,
										"profileCityId", "-1"));
				AppPreferences.setString(this,
						"profileCityId", "-1");
				AppPreferences.setString(this,
						"profileLatLng", unsupportedLatLng
								.toString());
			}
		}

		TRF_IS_SUPPORTED.isShown = false;

		setResult(RESULT_OK);
		finish();

	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// ArrayAdapter filtering runs asynchronously, so isEmpty below reads the adapter as the
		// last finished filter left it.
		cityAdapter.getFilter().filter(s);
		cityList.setAdapter(cityAdapter);
		unsupported = false;

		// Example: typing "Abc" with no matching city and a known location starts a place search
		// with the query and the location formatted by coordinatesToString. Text under three
		// characters never starts a search.
		if (cityAdapter.isEmpty() && s.length() >= 3) {
			LatLng lastLocation = GarrerelLocationProvider.currentLocation.toLatLng();
			if (lastLocation != null) {

				final String center = AppUtils.coordinatesToString(
						lastLocation.latitude, lastLocation.longitude);
				if (center != null
						&& !searchEditText.getText().toString().equals("")) {
					searchTask = new PlaceSearchTask(this);
					searchTask.execute(new String[] { s.toString(), center });

				}
			}
		}
	}

	public void onCancelButton(View view) {
		searchEditText.getText().clear();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A supported city: save its name and id, clear the stored unsupported coordinates and
		// close.
		if (!unsupported) {
			String cityName = (String) parent.getAdapter()
					.getItem(position);
			AppPreferences.setString(this, "profileCity",
					cityName);
			AppPreferences
					.setString(
							this,
							"prevprofileCityId",
							AppPreferences.getString(this,
									"profileCityId", "-1"));
			// indexOf maps the tapped name back to its position, which is the same position in
			// cityIds.
			int index = cityNames.indexOf(cityName.toString());
			if (index != -1)
				AppPreferences.setString(this,
						"profileCityId",
						cityIds.get(index));

			trackCityChange(cityName);
			TRF_IS_SUPPORTED.isShown = false;
			TRF_IS_SUPPORTED.refreshTimeLine = false;
			TRF_IS_SUPPORTED.unSupportedLatLng = null;
			setResult(RESULT_OK);
			finish();
		} else {
			// An unsupported result saves only the text before the first comma as the city name,
			// so "Town, Region" saves "Town". The id becomes -1, the full text is geocoded by
			// GetLatLngFromPlace, and the activity is not finished in this branch.
			String cityName = (String) parent.getAdapter()
					.getItem(position);
			AppPreferences.setString(this,
					"profileCity",
					cityName.split(",")[0]);
			AppPreferences
					.setString(
							this,
							"prevprofileCityId",
							AppPreferences.getString(this,
									"profileCityId", "-1"));
			AppPreferences.setString(this,
					"profileCityId", "-1");

			TRF_POI poi = new TRF_POI(cityName);
			trackCityChange("Unsupported");

			TRF_IS_SUPPORTED.isShown = false;
			TRF_IS_SUPPORTED.refreshTimeLine = false;
			GetLatLngFromPlace task = new GetLatLngFromPlace(this);
			task.execute(poi);
		}

	}

	/**
	 * Sends one analytics event naming the chosen city, or "Unsupported".
	 */
	private void trackCityChange(String city) {
		HashMap<String, Object> data = new HashMap<>();
		data.put("Change City", "Clicked on Change City");
		data.put("City", city);
		AnalyticsHelper
				.trackEventWithData("Tap on Change City", data);
	}

}
