/*
 * Shows the routes handed to this screen as a summary card, a map and a list of alternates, and
 * offers a second tab of auto-only plans fetched in the background. onCreate prepares the map, the
 * favourites store and the views, then readIntentExtras picks the routes and draws them through
 * showRoutes. Taps on the card, the map or an alternate row call openRouteMap, which starts
 * TRFMapActivity with the route list and an index. The star button and onActivityResult track
 * whether route 0 is a saved favourite through savedRoute, and onPlannerResponse fills the second
 * tab when its request returns.
 */
package com.evnelia.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnelia.fragments.custom.TravelTimeEstimateFragment;
import com.evnelia.fragments.custom.TravelTimeInfoDialog;
import com.google.android.gms.maps.GoogleMap;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.b.AppConstants;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.adapter.PlansAdapter;
import com.garrerel.common.adapter.RouteAdapter;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.mapview.MapFrameLayout;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.aysncTasks.GetRidlrResultsAsyncTask;
import com.garrerel.common.nio.aysncTasks.GetRoutedataAsyn;
import com.garrerel.common.nio.parser.JsonUtils;
import com.garrerel.core.Places;
import com.garrerel.core.Plan;
import com.garrerel.core.Plans;
import com.garrerel.core.RidlrPlannerRequest;
import com.garrerel.core.RidlrPlannerResponse;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.customWidgets.TRFSupportMapFragment;
import com.garrerel.parking.CityViewHelper;
import com.garrerel.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RouteResultActivity extends BaseActivity {

	private int routeIndex = 0;
	private TravelTimeEstimateFragment travelTimeFragment;
	/**
	 * Full route list from the intent or from AppUtils.routes; index 0 is the main route shown on
	 * the card and map, and the rest are the alternates.
	 */
	ArrayList<TRF_ROUTE> routes;
	/**
	 * Routes 1 onward, so alternate row position p is route p + 1 in routes.
	 */
	private ArrayList<TRF_ROUTE> alternateRoutes;
	private RouteAdapter alternateRouteAdapter;
	/**
	 * Favourite entry matching route 0's two ends, either found in favouriteStore or built new
	 * with favorite 0; onStarClick reads it.
	 */
	private RecentRoute savedRoute;
	private RecentRouteStore favouriteStore;

	ListView routeOptionsList;
	private TextView sourceText, destinationText;
	private LinearLayout resultLayout;
	ScrollView mainScroll;
	/**
	 * Place ids from the intent, copied onto the route ends in onRouteChanged and sent in the
	 * planner request; a missing extra leaves them null.
	 */
	String fromPlaceId = "";
	String toPlaceId = "";
	private ImageButton starButton;

	TrafficMapView mapController;
	GoogleMap map;

	MapFrameLayout mapRootLayout;
	private RouteResultActivity activity;

	private RadioGroup routeRadioGroup;
	private RadioButton garrerelRadio, ridlrRadio;
	LinearLayout garrerelLayout, ridlrLayout;
	private TextView ridlrText;
	private TextView ridlrKnowMoreText;
	private RelativeLayout ridlrKnowMoreLayout;

	// RIDLR
	private Typeface typeface;
	/**
	 * Plans from a planner response; only the auto-only list of the first plan is shown in
	 * ridlrList.
	 */
	private List<Plan> plans;
	private List<Plans> autoOnlyPlans;
	private RidlrPlannerRequest ridlrRequest;
	private RidlrPlannerResponse ridlrResponse;
	private PlansAdapter ridlrAdapter;
	private LinearLayout ridlrEmptyView;
	LinearLayout ridlrLoader;
	ListView ridlrList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception is only printed, so a failure part way leaves the later init steps undone.
		try {
			super.onCreate(savedInstanceState);
			SpannableString s = new SpannableString("");
			s.setSpan(new FontSpan(this, ""), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			setContentView(R.layout.activity_search_result);
			final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().hide();
			activity = this;
			// Order matters here. readIntentExtras draws through mapController, fills the views
			// found in initViews and looks up favourites in favouriteStore, so it runs last.
			initMap();
			initFavourites();
			initViews();
			readIntentExtras();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the routes field, not the argument, and needs at least one route; readIntentExtras
	 * calls it only when routes is non-empty.
	 */
	private void showRoutes(ArrayList<TRF_ROUTE> routes) {

		// A tag marks the text as already set, so the endpoint labels are filled once; the tag
		// keeps the plain address while the text may show a tag name.
		if (sourceText.getTag() == null) {
			sourceText.setText(this.routes.get(0).getFromTagNameOrAddress());
			sourceText.setTag(this.routes.get(0).getFromAddressOnly());
		}

		if (destinationText.getTag() == null) {
			destinationText.setText(this.routes.get(0).getToTagNameOrAddress());
			destinationText.setTag(this.routes.get(0).getToAddressOnly());
		}

		// Route 0 goes to both the travel time card and the map; alternates only appear in the
		// list below.
		travelTimeFragment.showRoute(this.routes, 0);
		mapController.drawRoute(this.routes.get(0));

		// One route means no alternates, so any old adapter is emptied instead of a new one being
		// built.
		if (this.routes.size() == 1) {
			if (alternateRouteAdapter != null)
				alternateRouteAdapter.clear();
		} else {
			alternateRouteAdapter = new RouteAdapter(this,
					R.layout.list_item_alternate_route, alternateRoutes);
			routeOptionsList.setAdapter(alternateRouteAdapter);

			// resize the list once its rows have been laid out
			CountDownTimer wait = new CountDownTimer(1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {

					RouteResultActivity.fitListViewHeight(routeOptionsList);

				}
			};
			// The timer fires once after about one second, giving the rows time to lay out before
			// fitListViewHeight measures them.
			wait.start();

		}

	}

	/**
	 * Builds a two-place request for route 0's ends and runs it on the thread pool; the result
	 * comes back through onPlannerResponse. Nothing is sent when the "show_ridlr_card" preference
	 * is false; it defaults to true.
	 */
	public void sendRidlrRequest(TRF_ROUTE route) {
		boolean ridlrEnabled = AppPreferences.getBoolean(this,
				"show_ridlr_card", true);
		if (ridlrEnabled) {
			Places sourcePlace = new Places();
			TRF_LATLNG startPoint = route.starting_point.getLatLng();
			TRF_LATLNG endPoint = route.destination_point.getLatLng();
			// A missing point or a zero latitude or longitude sends an empty coordinate string,
			// leaving the place id and name to identify the place.
			String fromLatLng = (startPoint != null
					&& startPoint.lat != 0.0 && startPoint.lng != 0.0) ? startPoint
					.toString() : "";
			String toLatlng = (endPoint != null && endPoint.lat != 0.0 && endPoint.lng != 0.0) ? endPoint
					.toString() : "";
			sourcePlace.createPlace("source", fromLatLng, fromPlaceId,
					route.starting_point.getName());
			Places destinationPlace = new Places();
			destinationPlace.createPlace("destination", toLatlng, toPlaceId,
					route.destination_point.getName());
			List<Places> placesList = new ArrayList<Places>();
			placesList.add(sourcePlace);
			placesList.add(destinationPlace);
			GarrerelApplication app = new GarrerelApplication().getInstance();
			RidlrPlannerRequest mRidlrRequest = new RidlrPlannerRequest();
			// Asks only for the "AUTO_ONLY" transport option, matching the getAutoOnly list read
			// back in onPlannerResponse.
			List<String> traziMatrix = new ArrayList<String>();
			traziMatrix.add("AUTO_ONLY");
			mRidlrRequest.setLocalTransport(traziMatrix);
			mRidlrRequest.setMode(RidlrPlannerRequest.MODE_ARRAY);
			mRidlrRequest.setPreference("LT");
			mRidlrRequest.setReferralApplication("garrerel");
			mRidlrRequest.setDeviceID(app.getAppDeviceId());
			mRidlrRequest.setUserID(app.getAppUserId());
			// Departure is the current local time.
			mRidlrRequest.setDepartureTime(formatDepartureTime());
			mRidlrRequest.setPlaces(placesList);
			if (mRidlrRequest != null) {
				Logger.debug("RIDLR", JsonUtils.toJsonObj(mRidlrRequest));
				new GetRidlrResultsAsyncTask(this).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, mRidlrRequest);
			}
		}
	}

	/**
	 * A non-null response hides the loader and empty view and lists the auto-only plans of its
	 * first plan, so it must hold at least one plan. A null response swaps the loader for the
	 * empty view.
	 */
	@Override
	public void onPlannerResponse(RidlrPlannerResponse response) {

		if (response != null) {
			ridlrEmptyView.setVisibility(View.GONE);
			ridlrLoader.setVisibility(View.GONE);
			ridlrLayout.setVisibility(View.VISIBLE);
			plans = response.getPlans();
			autoOnlyPlans = plans.get(0).getAutoOnly();
			ridlrAdapter = new PlansAdapter(this,
					R.layout.item_planner_result_material, autoOnlyPlans);
			ridlrList.setAdapter(ridlrAdapter);
		} else {
			ridlrLoader.setVisibility(View.GONE);
			ridlrLayout.setVisibility(View.VISIBLE);
			ridlrEmptyView.setVisibility(View.VISIBLE);
			ridlrList.setEmptyView(ridlrEmptyView);
		}

	}

	/**
	 * Formats now as a 14 digit year-to-second string; Locale.US keeps the digits ASCII whatever
	 * the device language.
	 */
	private String formatDepartureTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.US);
		Calendar calendar = Calendar.getInstance();
		String departureTimeStr = formatter.format(calendar.getTime());
		return departureTimeStr;
	}

	/**
	 * Exceptions here are printed, leaving mapController possibly null for later draws.
	 */
	private void initMap() {
		try {
			// The map is looked up only once, and mapController is likewise built once around it.
			if (map == null) {
				map = ((TRFSupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.mapSearch)).getMap();
			}
			mapRootLayout = (MapFrameLayout) findViewById(R.id.map_root_layout);

			// A tap anywhere on the map opens the full map on route 0; scrolling does nothing.
			mapTouchListener = new MapTouchListener() {

				@Override
				public void onMapTap() {
					openRouteMap(0);
				}

				@Override
				public void onMapScroll() {
				}
			};
			if (mapController == null)
				mapController = new TrafficMapView(mapRootLayout, map, this,
						false, mapTouchListener);

			// Centres on the city centre when CityViewHelper knows one, otherwise on the last
			// known location, before any route is drawn.
			TRF_LATLNG latlng = GarrerelLocationProvider.currentLocation.latlng;
			TRF_LATLNG cCity = CityViewHelper.getCityCenter(this);
			if (cCity == null) {
				cCity = latlng;
			}
			mapController.moveTo(cCity, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds every view the other methods use, so it must run before readIntentExtras and before
	 * any click can arrive.
	 */
	private void initViews() {
		mainScroll = (ScrollView) findViewById(R.id.rlMain);
		mainScroll.scrollTo(0, 0);
		travelTimeFragment = (TravelTimeEstimateFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tte_fragment);
		routeOptionsList = (ListView) findViewById(R.id.options_route);
		sourceText = (TextView) findViewById(R.id.srcText);
		destinationText = (TextView) findViewById(R.id.destText);
		resultLayout = (LinearLayout) findViewById(R.id.linearResult2);

		ridlrText = (TextView) findViewById(R.id.ridlr_text);
		ridlrKnowMoreText = (TextView) findViewById(R.id.ridlr_know_more);
		ridlrKnowMoreLayout = (RelativeLayout) findViewById(R.id.rlRidlrKnowMore);
		routeRadioGroup = (RadioGroup) findViewById(R.id.route_resultRadioGroup);
		garrerelRadio = (RadioButton) findViewById(R.id.garrerelResults);
		ridlrRadio = (RadioButton) findViewById(R.id.ridlrResults);
		garrerelLayout = (LinearLayout) findViewById(R.id.garrerel_layout);
		ridlrLayout = (LinearLayout) findViewById(R.id.ridlr_layout);
		ridlrList = (ListView) findViewById(R.id.lvRidlrContent);
		ridlrEmptyView = (LinearLayout) findViewById(R.id.ridlr_empty_view);
		ridlrLoader = (LinearLayout) findViewById(R.id.ridlr_loader);

		typeface = Typeface.createFromAsset(getAssets(),
				"fonts/PT_Sans-Web-Bold.ttf");
		garrerelRadio.setTypeface(typeface);
		ridlrRadio.setTypeface(typeface);

		// The two radio buttons act as tabs: each shows its layout and hides the other.
		garrerelRadio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainScroll.scrollTo(0, 0);
				garrerelLayout.setVisibility(View.VISIBLE);
				ridlrLayout.setVisibility(View.GONE);
			}
		});
		// Each tap sends a fresh planner request and shows the loader as the list's empty view
		// until onPlannerResponse replaces it.
		ridlrRadio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendRidlrRequest(routes.get(0));
				garrerelLayout.setVisibility(View.GONE);
				ridlrLayout.setVisibility(View.VISIBLE);
				ridlrLoader.setVisibility(View.VISIBLE);
				ridlrList.setEmptyView(ridlrLoader);
                AnalyticsHelper.trackEvent("Ridlr Cross Promo");
			}
		});

		ridlrKnowMoreLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TravelTimeInfoDialog.newInstance(RouteResultActivity.this).show(
						getSupportFragmentManager(), "");

			}
		});

		// The three "$$$" characters are covered by an image span so the logo appears in place of
		// them; the span's end is start + 3 to cover exactly those characters.
		String ridlrResultString = "Results Powered By  $$$  Ridlr";
		int start = ridlrResultString.indexOf("$$$");
		SpannableString ss = new SpannableString(ridlrResultString);
		ImageSpan is = new ImageSpan(this, R.drawable.ic_ridlr_results, 4);
		ss.setSpan(is, start, start + 3, 0);
		ridlrText.setText(ss);

		starButton = (ImageButton) findViewById(R.id.tag_starRecent);
		// Rows list routes 1 onward, so row position 0 opens route 1.
		routeOptionsList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				openRouteMap(position + 1);
			}
		});

		routeOptionsList.setItemsCanFocus(false);
		// Returning true for move events keeps the list from scrolling itself; its height is
		// fitted to all rows, so mainScroll does the scrolling.
		routeOptionsList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});
		routeOptionsList.setScrollContainer(false);

		// A tap on the summary card opens the map on the main route.
		resultLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openRouteMap(0);
			}
		});
	}

	/**
	 * Sets the list's height to the sum of its padding, every row's measured height and the
	 * dividers between rows, so it can sit unscrolled inside a ScrollView. Returns false, changing
	 * nothing, when no adapter is set.
	 */
	public static boolean fitListViewHeight(ListView itemListview) {
		ListAdapter mAdapter = itemListview.getAdapter();

		if (mAdapter == null) {
			return false;
		}

		int totalHeight = itemListview.getPaddingTop()
				+ itemListview.getPaddingBottom();
		// Rows are measured no wider than the list, with unbounded height, so wrapping text gives
		// them their full height.
		int spec = View.MeasureSpec.makeMeasureSpec(itemListview.getWidth(),
				View.MeasureSpec.AT_MOST);
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View childView = mAdapter.getView(i, null, itemListview);

			if (childView == null)
				continue;

			// Rows built without a parent have no layout params, and measuring needs them, so
			// wrap-content params are set first.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			childView.setLayoutParams(params);

			childView.measure(spec, View.MeasureSpec.UNSPECIFIED);

			totalHeight += childView.getMeasuredHeight();
		}

		// height of all views and dividers
		ViewGroup.LayoutParams params = itemListview.getLayoutParams();
		// Count rows have count - 1 dividers between them. Example: paddings 8 and 8, three rows
		// of 60, divider 2 gives 16 + 180 + 2 * 2 = 200.
		params.height = totalHeight
				+ (itemListview.getDividerHeight() * (mAdapter.getCount() - 1));
		itemListview.setLayoutParams(params);
		itemListview.requestLayout();

		return true;
	}

	/**
	 * Falls back to the shared AppUtils.routes when the intent has none, splits off the
	 * alternates, draws the routes and sets the star from the favourites store.
	 */
	private void readIntentExtras() {
		ridlrRequest = getIntent().getParcelableExtra("RIDLR_RESULT");
		routes = getIntent().getParcelableArrayListExtra("TRF_ROUTE_LIST");
		fromPlaceId = getIntent().getStringExtra("FROM_PLACE_ID");
		toPlaceId = getIntent().getStringExtra("TO_PLACE_ID");

		// When the intent carries no routes, the shared AppUtils.routes list is used. This
		// happens only if cityId is -1 and the two request codes are unset or differ.
		if (routes == null
				&& AppUtils.cityId == -1
				&& (SearchRouteFragment.routeFromRequestCode == -1
						|| SearchRouteFragment.routeToRequestCode == -1 || SearchRouteFragment.routeFromRequestCode != SearchRouteFragment.routeToRequestCode)) {
			routes = AppUtils.routes;

		}
		// Example: routes A, B, C give alternateRoutes B, C; a null routes list gives an empty
		// one.
		alternateRoutes = new ArrayList<TRF_ROUTE>();
		for (int k = 0; routes != null && k < routes.size(); k++) {
			if (k != 0)
				alternateRoutes.add(routes.get(k));
		}
		if (routes != null && routes.size() > 0) {
			showRoutes(routes);
			savedRoute = favouriteStore.findByAddresses(routes.get(0)
					.getFromTagNameOrAddress(), routes.get(0)
					.getToTagNameOrAddress());
			// With no stored match, a new entry for this route is marked as not a favourite. The
			// star then shows empty, and onStarClick opens the save screen with the route's ends.
			if (savedRoute == null) {
				savedRoute = new RecentRoute(routes.get(0));
				savedRoute.favorite = 0;
			}

			if (savedRoute.favorite == 1) {
				starButton.setImageResource(R.drawable.ic_indicator_star_filled);
			} else {
				starButton.setImageResource(R.drawable.ic_indicator_star_empty);
			}

		}
		// Fills the plans list only if ridlrResponse already holds a response, which must contain
		// at least one plan.
		if (ridlrResponse != null) {
			plans = ridlrResponse.getPlans();
			autoOnlyPlans = plans.get(0).getAutoOnly();
			ridlrAdapter = new PlansAdapter(this,
					R.layout.item_planner_result_material, autoOnlyPlans);
			ridlrList.setAdapter(ridlrAdapter);
		}

	}

	/**
	 * The store is opened here and must be open before readIntentExtras calls findByAddresses.
	 */
	private void initFavourites() {
		favouriteStore = new RecentRouteStore(this);
		favouriteStore.open();

	}

	/**
	 * Starts TRFMapActivity showing the route at routeIndex, sent with the list as
	 * "TRF_ROUTE_LIST" and the index as "TRF_ROUTE_AT".
	 */
	protected void openRouteMap(int routeIndex) {
		// Under the same condition that lets readIntentExtras use AppUtils.routes, the routes
		// field is cleared and the map screen gets a null list; RouteResultPagerActivity then
		// removes itself.
		if (routes != null
				&& AppUtils.cityId == -1
				&& (SearchRouteFragment.routeFromRequestCode == -1
						|| SearchRouteFragment.routeToRequestCode == -1 || SearchRouteFragment.routeFromRequestCode != SearchRouteFragment.routeToRequestCode))
			routes = null;
		Intent routeMapIntent = new Intent(this, TRFMapActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("TRF_ROUTE_LIST", routes);
		extras.putInt("TRF_ROUTE_AT", routeIndex);
		routeMapIntent.putExtra("TRF_ROUTE_LIST", routes);
		routeMapIntent.putExtras(extras);
		startActivity(routeMapIntent);

	}

	public void shareTTEButtonOnClick(View v) {
		travelTimeFragment.shareTTEButtonOnClick(v);
	}

	/**
	 * The view's tag must be an Integer alternate position; like a row click it is shifted by one
	 * to index into routes, and "OPEN_USER_POST" asks the map screen to open the user post view.
	 */
	public void onUserPostClicked(View v) {
		int routeIndex = (Integer) v.getTag();
		Intent routeMapIntent = new Intent(this, TRFMapActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("TRF_ROUTE_LIST", routes);
		extras.putInt("TRF_ROUTE_AT", routeIndex + 1);
		extras.putBoolean("OPEN_USER_POST", true);
		routeMapIntent.putExtra("TRF_ROUTE_LIST", routes);
		routeMapIntent.putExtras(extras);
		startActivity(routeMapIntent);
	}

	/**
	 * Tapping the source or destination just closes this screen, returning to the previous one.
	 */
	public void srcDestOnClick(View v) {
		finish();
	}

	/**
	 * Result code 123 is set before super.onBackPressed finishes the activity so the caller
	 * receives it; when the intent carried a "ZOL" string, the main drawer screen is started as
	 * well.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(123, intent);
		super.onBackPressed();
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString("ZOL") != null) {
				Intent home = new Intent(this, TRFDrawerMainActivity.class);
				startActivity(home);
			}
		}
	}

	/**
	 * A favourite route only shows a toast. Otherwise the route is sent to the save screen with
	 * request code 9, which onActivityResult watches to fill the star.
	 */
	public void onStarClick(View v) {
		if (savedRoute.favorite == 1) {
			AppUtils.showToast(getApplicationContext(),
					"Already a Favorite !");
			return;
		}
		// The name is cleared so the save screen starts with an empty name field.
		savedRoute.routeName = "";
		Intent intent = new Intent(this, SaveFavouriteRouteActivity.class);
		intent.putExtra("RecentRouteObj", savedRoute);
		intent.putExtra("TAG_ROUTE_NAME", "OTHER_ROUTE");
		intent.putExtra("FROM_ACTIVITY", 2);
		startActivityForResult(intent, 9);

	}

	/**
	 * Same as onBackPressed, but the main drawer screen opens when the intent carried the travel
	 * time push extra.
	 */
	public void oncrossClick(View v) {
		Intent intent = new Intent();
		setResult(123, intent);
		finish();
		if (getIntent().getExtras() != null) {
			if (getIntent().getExtras().getString(
					AppConstants.travelTimePushExtra) != null) {
				Intent home = new Intent(this, TRFDrawerMainActivity.class);
				startActivity(home);
			}
		}
	}

	/**
	 * Sets the stored place ids on the new route's ends, then fetches its data in the background
	 * only when both ends have non-zero coordinates.
	 */
	@Override
	public void onRouteChanged(TRF_ROUTE route) {
		super.onRouteChanged(route);
		TRF_LATLNG startPoint = route.starting_point.getLatLng();
		TRF_LATLNG endPoint = route.destination_point.getLatLng();

		route.starting_point.placeId = fromPlaceId;
		route.destination_point.placeId = toPlaceId;

		if (startPoint != null && endPoint != null && startPoint.lat != 0.0
				&& startPoint.lng != 0.0 && endPoint.lat != 0.0
				&& endPoint.lng != 0.0) {
			GetRoutedataAsyn getRouteDataAsyn = new GetRoutedataAsyn(this);
			getRouteDataAsyn.execute(route);
		} else {
			// Without usable coordinates, an offline device gets the error screen and an online
			// one gets a toast.
			if (!AppUtils.isNetworkConnected(this)) {
				Intent noConnection = new Intent(this, ErrorScreenActivity.class);
				noConnection.putExtra("err_title", "No Internet");
				noConnection.putExtra("err_detail",
						AppConstants.noConnectionMessage);
				noConnection.putExtra("err_img", "");
				startActivity(noConnection);
			} else {
				Toast.makeText(
						this,
						"We can't seem to find route details for your chosen starting point and destination. Please try later.",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Only RESULT_OK changes the star: request code 9 fills it, any other code empties it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 9:
				starButton.setImageResource(R.drawable.ic_indicator_star_filled);
				break;

			default:
				starButton.setImageResource(R.drawable.ic_indicator_star_empty);
				break;
			}
		}
	}

}
