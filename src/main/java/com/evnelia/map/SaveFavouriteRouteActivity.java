/*
 * Lets the user give a favourite route a name, a source and a destination, then saves it to a
 * local route store and through SaveFavRouteAsyncTask. onCreate reads the intent extras, logs a
 * tap event, fills the form from the passed RecentRoute or the stored home-to-work JSON
 * preference, and opens the store. Tapping an address field opens SuggestionsActivity with request
 * code 1 or 2. onActivityResult writes the chosen place's text, place id and tag back into that
 * field. The save menu item reads the fields and validates them. It then picks a save path from
 * fromActivity, the route name and preferenceId, and finally leaves the screen in a way that also
 * depends on fromActivity.
 */
package com.evnelia.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.nio.aysncTasks.SaveFavRouteAsyncTask;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_IS_SUPPORTED;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.CustomEditTextView;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.util.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in package-private fields shared between onCreate, the save listener and
 * onActivityResult, so the order of those calls decides which values get saved.
 */
public class SaveFavouriteRouteActivity extends BaseActivity implements View.OnClickListener {
	EditText sourceEdit, destinationEdit;
	CustomEditTextView nameView;
	String routeName, sourceAddress, destinationAddress;
	RecentRouteStore routeStore;
	/**
	 * Start text for the two address fields, copied from a passed route; otherwise they stay
	 * empty.
	 */
	public String savedSource = "", savedDestination = "";
	private String routeTagName = "";
	RecentRoute savedRoute = null;
	/**
	 * Read from the FROM_ACTIVITY extra, which defaults to 0 when absent. The value 2 locks the
	 * address fields and returns RESULT_OK. The value 1 takes the preference and store branches on
	 * save and opens the drawer activity. Any other value simply finishes after saveRoute.
	 */
	int fromActivity = 0;
	/**
	 * On the fromActivity 1 path, a non-empty preferenceId updates the existing row; an empty one
	 * deletes the route and inserts a fresh one.
	 */
	String sourcePlaceId = "", destinationPlaceId = "", preferenceId = "";
	TRF_LATLNG sourceLatLng = null, destinationLatLng = null;
	private Toolbar toolbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setupViews must run before startSdkService, because the latter needs the edit fields and
		// the savedRoute read from the extras. The store is opened last since only the save
		// listener uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save_favourite_route);
		setupViews();
		trackFavouriteTap();
		startSdkService();
		initRouteStore();
	}

	private void setupViews() {
		SpannableString s = new SpannableString("Add favorites");
		// The custom font span covers the whole title, from 0 to its length.
		s.setSpan(new FontSpan(this, ""), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		//initialisation of toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AppUtils.applyActionBarYellow(getSupportActionBar(), s);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button_actionbar);
		sourceEdit = (EditText) findViewById(R.id.tagSrcAddress);
		sourceEdit.setOnClickListener(this);
		destinationEdit = (EditText) findViewById(R.id.tagDstAddress);
		destinationEdit.setOnClickListener(this);

		TextView titleView = (TextView) findViewById(R.id.title_TV);
		// The title view is shown only when the stored profile city id, defaulting to "-1", is
		// reported as supported.
		if (TRF_IS_SUPPORTED.checkIfSupported(Integer.parseInt(AppPreferences.getString(this, "profileCityId", "-1")))){
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		nameView = (CustomEditTextView) findViewById(R.id.tagName);
		try {
			// A missing key leaves routeTagName null, fromActivity 0 and savedRoute null. Any
			// exception here is swallowed, so the form then falls back to an empty new route.
			Bundle b = getIntent().getExtras();
			if (b != null) {
				routeTagName = b.getString("TAG_ROUTE_NAME");
				fromActivity = b.getInt("FROM_ACTIVITY");
				savedRoute = (RecentRoute) b.getSerializable("RecentRouteObj");
			}
		} catch (Exception e) {
		}
	}

	/***
	 * Fills the form from the passed route, or from the stored home-to-work
	 * route.
	 */
	public void startSdkService() {

		// Copies every field of the passed route into the activity, including coordinates, so an
		// untouched save keeps the original place ids and positions.
		if (savedRoute != null) {
			savedSource = savedRoute.fromAddress;
			savedDestination = savedRoute.toAddress;
			sourcePlaceId = savedRoute.fromPlaceId;
			destinationPlaceId = savedRoute.toPlaceId;
			routeName = savedRoute.routeName;
			preferenceId = savedRoute.preferenceId;
			sourceLatLng = new TRF_LATLNG(savedRoute.fromLat,
					savedRoute.fromLng);
			destinationLatLng = new TRF_LATLNG(savedRoute.toLat,
					savedRoute.toLng);
			// When fromActivity is 2 the addresses are locked and only the name can change.
			if (fromActivity == 2) {
				sourceEdit.setEnabled(false);
				destinationEdit.setEnabled(false);
			} else {
				sourceEdit.setEnabled(true);
				destinationEdit.setEnabled(true);
			}
		} else {
			// Gives the save paths a non-null object to fill in when no route was passed.
			savedRoute = new RecentRoute();
		}

		sourceEdit.setText(savedSource);
		destinationEdit.setText(savedDestination);
		// The constant is on the left, so a null routeTagName just falls to the else branch. The
		// home-to-work tag forces the fixed name "Home - Work", which the save listener matches to
		// reach its preference branch.
		if ("HOME_TO_WORK"
				.equalsIgnoreCase(routeTagName)) {
			nameView.setText("Home - Work");
			nameView.setFocusable(false);
			String homeToWorkJsonData = AppPreferences.getString(
					getApplicationContext(),
					"tag_home_to_work_favorite_route", "");
			if (!homeToWorkJsonData.equalsIgnoreCase("")) {
				JSONObject jsonObject;
				String routeName = "", sourceAddr = "", destinationAddr = "";
				try {
					// If a key is missing, the JSONException leaves the later strings empty. For
					// example, a missing "fromAddress" clears both address fields, even though
					// "routeName" was read.
					jsonObject = new JSONObject(homeToWorkJsonData);
					routeName = jsonObject.getString("routeName");
					sourceAddr = jsonObject.getString("fromAddress");
					destinationAddr = jsonObject.getString("toAddress");
				} catch (JSONException e) {
					e.printStackTrace();

				}
				sourceEdit.setText(sourceAddr);
				destinationEdit.setText(destinationAddr);
			}

		} else {
			nameView.setText(routeName);
		}

		// Puts the cursor after the existing name text.
		int len = nameView.getText().toString().length();

		nameView.setSelection(len);
	}

	private void initRouteStore() {
		// The store is opened once here and never closed in this class.
		routeStore = new RecentRouteStore(getApplicationContext());
		routeStore.open();
	}

	private void trackFavouriteTap() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("Favourite Type", "Route");
		AnalyticsHelper.trackEventWithData("Tap on Favourite", data);
	}

	/**
	 * Logs the saved favourite. Each endpoint uses the typed text first, then coordinates, then an
	 * empty string.
	 */
	final void trackFavouriteSaved() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("Favourite Type", "Route");
		data.put("Tag Name", nameView.getText().toString());
		String from = sourceEdit.getText().toString();
		if (!from.isEmpty()) {
			data.put("Start", from);
		} else if (sourceLatLng != null && sourceLatLng.lat != 0
				&& sourceLatLng.lng != 0) {
			data.put(
					"Start",
					AppUtils.coordinatesToString(sourceLatLng.lat,
							sourceLatLng.lng));
		} else {
			data.put("Start", "");
		}
		String to = destinationEdit.getText().toString();
		if (!to.isEmpty()) {
			data.put("Destination", to);
		} else if (destinationLatLng != null && destinationLatLng.lat != 0
				&& destinationLatLng.lng != 0) {
			data.put(
					"Destination",
					AppUtils.coordinatesToString(destinationLatLng.lat,
							destinationLatLng.lng));
		} else {
			data.put("Destination", "");
		}
		String cityName = AppPreferences.getString(this, "profileCity", "");
		// The city name is added only when the preference holds a non-empty value.
		if (cityName != null && !cityName.isEmpty()) {
			data.put("City Name", cityName);
		}
		AnalyticsHelper.trackEventWithData("Favourite Saved", data);

	}

	/*** Validates route name, source and destination ***/
	final boolean validateInput() {
		// Checks run in a fixed order: name, then source, then destination, then equal texts. Only
		// the first failure is reported.
		boolean out = true;
		if (nameView.getText().toString().isEmpty() ||  nameView.getText().toString() == null ||nameView.getText().toString().trim().equalsIgnoreCase("")) {
			AppUtils.showFieldError(this, nameView,
					R.string.error_add_route_name);
			out = false;
		} else if (sourceEdit.getText().toString().isEmpty()) {
			// An empty source is accepted when its keyed hint tag is "My Location". In that case
			// the current device position becomes sourceLatLng.
			if (sourceEdit.getTag(R.id.TAG_HINT_ID) != null
					&& sourceEdit.getTag(R.id.TAG_HINT_ID).equals("My Location")) {
				sourceLatLng = GarrerelLocationProvider.currentLocation
						.toTRF_LATLNG();
			} else {
				AppUtils.clearFieldError(this, nameView);
				AppUtils.showToast(getApplicationContext(),
						"Please enter source address");
				out=false;
			}
		}
		// The destination is checked only if the earlier checks passed; it follows the same "My
		// Location" rule as the source.
		if (out && destinationEdit.getText().toString().isEmpty()) {
			if (destinationEdit.getTag(R.id.TAG_HINT_ID) != null
					&& destinationEdit.getTag(R.id.TAG_HINT_ID).equals(
							"My Location")) {
				destinationLatLng = GarrerelLocationProvider.currentLocation
						.toTRF_LATLNG();
			} else {
				AppUtils.clearFieldError(this, nameView);
				AppUtils.showToast(getApplicationContext(),
						"Please enter destination address");
				out = false;
			}
		} else if (out && sourceEdit.getText().toString()
				.equals(destinationEdit.getText().toString())) {
			AppUtils.showToast(this, getString(R.string.route_to_same_area));
			out = false;
		}
		return out;
	}

	/***
	 * Save route on menu item Click
	 * 
	 * @param recent route to update in the store
	 * @return always true
	 */
	private boolean saveRoute(RecentRoute recent) {
		try {
			long value = routeStore.update(recent);
			new SaveFavRouteAsyncTask(this, false).execute(savedRoute);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			// Inflates the menu and wires the save action through a click listener instead of
			// onOptionsItemSelected.
			getMenuInflater().inflate(R.menu.menu_save_favourite_route, menu);

			menu.findItem(R.id.menu_item_action_save_route)
					.setOnMenuItemClickListener(
							new MenuItem.OnMenuItemClickListener() {

								@Override
								public boolean onMenuItemClick(MenuItem item) {

									// Hides the keyboard first so the toasts and field errors from
									// validation can be seen.
									View view = getCurrentFocus();
									if (view != null) {
										InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
										imm.hideSoftInputFromWindow(
												view.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
									}

									// Takes a snapshot of the three fields into the shared fields
									// before validating. validateInput may still replace the
									// coordinates with the current location.
									routeName = nameView.getText().toString();
									sourceAddress = sourceEdit.getText()
											.toString();
									destinationAddress = destinationEdit
											.getText().toString();

									if (validateInput()) {

										// The saved event is logged before any store or preference
										// write, so it is logged even if a later write fails.
										trackFavouriteSaved();
										if (fromActivity == 1) {
											// For the home-to-work route, the preferenceId is
											// taken from the existing JSON when present and
											// otherwise keeps its current value.
											if (routeName
													.equalsIgnoreCase("Home - Work")) {
												String homeToWorkJsonData = AppPreferences
														.getString(
																getApplicationContext(),
																"tag_home_to_work_favorite_route",
																"");
												try {
													if (!homeToWorkJsonData
															.equals("")) {
														JSONObject jsonObject = new JSONObject(
																homeToWorkJsonData);

														preferenceId = jsonObject
																.getString("preferenceId");
													}

												} catch (JSONException e) {
													e.printStackTrace();
												}
												// Rebuilds the home-to-work JSON from the current
												// fields and overwrites the preference. The async
												// task is then started with true, unlike the other
												// paths.
												String jsonObject = AppUtils
														.buildRouteJson(
																routeName,
																sourceAddress,
																sourcePlaceId,
																destinationAddress,
																destinationPlaceId,
																"",
																sourceLatLng,
																destinationLatLng);

												AppPreferences
														.setString(
																getApplicationContext(),
																"tag_home_to_work_favorite_route",
																jsonObject);

												savedRoute.fromAddress = sourceAddress;
												savedRoute.toAddress = destinationAddress;
												savedRoute.routeName = routeName;

												savedRoute.fromPlaceId = sourcePlaceId;
												savedRoute.toPlaceId = destinationPlaceId;
												savedRoute.fromLatLng = sourceLatLng;
												savedRoute.toLatLng = destinationLatLng;
												savedRoute.preferenceId = preferenceId;
												new SaveFavRouteAsyncTask(
														SaveFavouriteRouteActivity.this,
														true)
														.execute(savedRoute);
											} else {
												// The route already has a preference id, so it is
												// updated in place in the store.
												if (preferenceId != null
														&& !preferenceId
																.isEmpty()) {
													savedRoute.fromAddress = sourceAddress;
													savedRoute.toAddress = destinationAddress;
													savedRoute.routeName = routeName;

													savedRoute.fromPlaceId = sourcePlaceId;
													savedRoute.toPlaceId = destinationPlaceId;
													savedRoute.fromLatLng = sourceLatLng;
													savedRoute.toLatLng = destinationLatLng;
													// use empty place ids instead of null
													if (null == savedRoute
															.fromPlaceId)
														savedRoute
																.setFromPlaceId("");
													if (null == savedRoute
															.toPlaceId)
														savedRoute
																.setToPlaceId("");
													routeStore
															.update(savedRoute);

													new SaveFavRouteAsyncTask(
															SaveFavouriteRouteActivity.this,
															false)
															.execute(savedRoute);
												} else {

													// Without a preference id, the old row is deleted
													// and a new favourite route is built from TRF_ROUTE,
													// marked favourite 1, and inserted. The id returned
													// by the insert becomes its route id before the
													// async task runs.
													routeStore
															.delete(savedRoute);

													TRF_ROUTE route = new TRF_ROUTE();
													route.starting_point = new TRF_POI(
															sourceAddress);
													route.destination_point = new TRF_POI(
															destinationAddress);
													route.routeName = routeName;

													RecentRoute rr = new RecentRoute(
															route);
													rr.routeName = route.routeName;
													rr.favorite = 1;

													rr.fromPlaceId = sourcePlaceId;
													rr.toPlaceId = destinationPlaceId;

													rr.fromLatLng = sourceLatLng;
													rr.toLatLng = destinationLatLng;

													try {
														rr.setRouteId(routeStore
																.insert(rr));
														new SaveFavRouteAsyncTask(
																SaveFavouriteRouteActivity.this,
																false)
																.execute(rr);
													} catch (CloneNotSupportedException e) {
														e.printStackTrace();
													}
												}
											}
										} else {
											// Callers other than 1 copy all fields onto
											// savedRoute, mark it favourite, and save it through
											// saveRoute.
											savedRoute.setRouteName(routeName);
											savedRoute.setFavorite(1);
											savedRoute
													.setFromAddress(sourceAddress);
											savedRoute
													.setFromPlaceId(sourcePlaceId);
											savedRoute
													.setToAddress(destinationAddress);
											savedRoute
													.setToPlaceId(destinationPlaceId);
											savedRoute
													.setFromLatLng(sourceLatLng);
											savedRoute
													.setToLatLng(destinationLatLng);
											saveRoute(savedRoute);
										}
										switch (fromActivity) {
										// fromActivity 1 finishes this screen and opens the drawer
										// activity with request code 6542.
										case 1:
                                            Intent i = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
                                            SaveFavouriteRouteActivity.this.finish();
                                            SaveFavouriteRouteActivity.this.startActivityForResult(i,6542);
											break;
										case 2:
											// fromActivity 2 returns RESULT_OK with an empty
											// intent to the caller.
											Intent intent = new Intent();
											setResult(Activity.RESULT_OK, intent);
											finish();
											break;
										default:
											finish();
											break;
										}
									} else {
										return false;
									}
									// The listener returns false on both success and validation
									// failure.
									return false;
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean out = true;
		switch (item.getItemId()) {
		// The Up arrow goes through onBackPressed, so it also reports RESULT_CANCELED.
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			out = super.onOptionsItemSelected(item);
		}
		return out;
	}

	@Override
	public void onBackPressed() {
		// The caller gets RESULT_CANCELED with no data intent.
		setResult(RESULT_CANCELED, null);
		super.onBackPressed();
	}

	/*** id.tagSrcAddress edittext and id.tagDstAddress edittext **/
	@Override
	public void onClick(View v) {
		// Request code 1 is the source field and 2 is the destination field; onActivityResult
		// relies on these codes.
		switch (v.getId()) {
		case R.id.tagSrcAddress:

			openSourceSuggestions();
			break;
		case R.id.tagDstAddress:
			openDestinationSuggestions();
			break;
		}
	}

	private void openSourceSuggestions() {
		Intent i = null;
		try {
			i = new Intent(this, SuggestionsActivity.class);

			i.putExtra("source", "text");
			// When the untagged view tag holds a TRF_GOOGLE_TEXTBOX, its googleName is sent
			// instead of the shown text, which may be a short tag label. The "My Location" marker
			// uses the separate keyed tag, so it does not count here.
			if (sourceEdit.getTag() != null
					&& sourceEdit
							.getTag()
							.getClass()
							.getName()
							.equals(new TRF_GOOGLE_TEXTBOX().getClass()
									.getName())) {
				i.putExtra("areaName",
						((TRF_GOOGLE_TEXTBOX) sourceEdit.getTag()).googleName);
			} else {
				i.putExtra("areaName", sourceEdit
						.getText().toString());
			}
			startActivityForResult(i, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openDestinationSuggestions() {
		// Same as the source path, except exceptions are not caught here.
		Intent i = new Intent(this, SuggestionsActivity.class);

		i.putExtra("source", "text");

		if (destinationEdit.getTag() != null
				&& destinationEdit
						.getTag()
						.getClass()
						.getName()
						.equals(new TRF_GOOGLE_TEXTBOX().getClass().getName())) {
			i.putExtra("areaName",
					((TRF_GOOGLE_TEXTBOX) destinationEdit.getTag()).googleName);
		} else {
			i.putExtra("areaName", destinationEdit
					.getText().toString());

		}
		startActivityForResult(i, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the request code picks the field; the result code is not checked. A missing extra
		// makes returnObj null, and the resulting exception is caught below.
		if (data != null) {
			try {
				TRF_GOOGLE_TEXTBOX returnObj = (TRF_GOOGLE_TEXTBOX) data
						.getSerializableExtra(SearchRouteFragment.areaNameExtra);
				String betterName;
				// The shown name is the tag unless it is null, empty or "My Location". For
				// example, tag "Home" with googleName "12 Main St" shows "Home", while tag "My
				// Location" shows the googleName.
				if (returnObj.tag == null || returnObj.tag.equals("")
						|| returnObj.tag.equalsIgnoreCase("My Location")) {
					betterName = returnObj.googleName;
				} else {
					betterName = returnObj.tag;
				}

				switch (requestCode) {
				case 1:
					AppUtils.clearFieldError(this, nameView);
					TRF_GOOGLE_TEXTBOX destinationTime = (TRF_GOOGLE_TEXTBOX) destinationEdit
							.getTag();
					// Rejects a source whose googleName equals the one held in the destination's
					// tag object.
					if (destinationTime != null
							&& returnObj.googleName
									.equals(destinationTime.googleName)) {
						AppUtils.showToast(this,
								getString(R.string.route_from_same_area));
						return;
					}
					// With an empty destination showing the "My Location" hint, picking "My
					// Location" as the source is rejected as the same place.
					if (destinationEdit.getText().toString().trim()
							.equals("")) {
						if (returnObj.tag != null
								&& destinationEdit
										.getHint()
										.toString()
										.equals("My Location")
								&& returnObj.tag
										.equalsIgnoreCase("My Location")) {
							AppUtils.showToast(this,
									getString(R.string.route_to_same_area));
							return;
						}
					}
					sourceEdit.setText(betterName.toString());
					sourcePlaceId = returnObj.placeId;
					// A "My Location" pick sets the keyed hint tag and the hint, which lets
					// validateInput accept the source. The plain view tag keeps its old object in
					// that case. Any other pick stores returnObj as the view tag.
					if (returnObj.tag == null
							|| returnObj.tag.equals("")
							|| returnObj.tag
									.equalsIgnoreCase("My Location")) {
						if (returnObj.tag != null
								&& returnObj.tag
										.equalsIgnoreCase("My Location")) {

							// Refuses "My Location" for the source when the destination's tag
							// object already carries that tag.
							if (destinationTime != null
									&& destinationTime.tag != null
									&& destinationTime.tag
											.equalsIgnoreCase("My Location")) {
								AppUtils.showToast(this,
										getString(R.string.route_from_same_area));
								return;
							}

							sourceEdit.setTag(R.id.TAG_HINT_ID,
									"My Location");
							setHintWithColor(
									"My Location",
									sourceEdit);
						} else {
							sourceEdit.setTag(returnObj);
						}
					} else {
						sourceEdit.setTag(returnObj);
					}

					break;
				case 2:
					AppUtils.clearFieldError(this, nameView);
					// Mirror of request code 1 for the destination, checking against the source's
					// tag object and hint.
					TRF_GOOGLE_TEXTBOX sourceTime = (TRF_GOOGLE_TEXTBOX) sourceEdit
							.getTag();
					if (sourceTime != null
							&& returnObj.googleName
									.equals(sourceTime.googleName)) {
						AppUtils.showToast(this,
								getString(R.string.route_to_same_area));
						return;
					}

					if (sourceEdit.getText().toString().trim().equals("")
							&& sourceEdit
									.getHint()
									.toString()
									.equals("My Location")
							&& returnObj.tag != null
							&& returnObj.tag
									.equalsIgnoreCase("My Location")) {
						AppUtils.showToast(this,
								getString(R.string.route_to_same_area));
						return;
					}
					destinationEdit.setText(betterName.toString());
					destinationPlaceId = returnObj.placeId;

					if (returnObj.tag == null
							|| returnObj.tag.equals("")
							|| returnObj.tag
									.equalsIgnoreCase("My Location")) {

						if (returnObj.tag != null
								&& returnObj.tag
										.equalsIgnoreCase("My Location")) {

							if (sourceTime != null && sourceTime.tag != null
									&& sourceTime.tag
											.equalsIgnoreCase("My Location")) {
								AppUtils.showToast(this,
										getString(R.string.route_from_same_area));
								return;
							}

							destinationEdit
									.setTag(R.id.TAG_HINT_ID,
											"My Location");
							setHintWithColor(
									"My Location",
									destinationEdit);
						} else {
							destinationEdit.setTag(returnObj);
						}
					} else {
						destinationEdit.setTag(returnObj);
					}

					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The superclass call runs for every result, including those that returned early above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void setHintWithColor(String hint, TextView view) {
		view.setHint(hint);
		// The "My Location" hint uses grey 20; any other hint uses grey 50.
		if (hint.equals("My Location")) {
			view.setHintTextColor(getResources().getColor(R.color.color_grey_20));
		} else {
			view.setHintTextColor(getResources().getColor(R.color.color_grey_50));
		}
	}

	@Override
	public void onItemUpdated(RecentRoute data, boolean isHomeToWork) {
		// Only passes the update to the superclass; nothing else happens in this class.
		super.onItemUpdated(data, isHomeToWork);
	}
}
