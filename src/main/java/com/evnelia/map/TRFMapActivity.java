/*
 * Shows a full-screen Google map in one of three setups chosen from intent extras: a list of
 * routes, a parking facility, or a single reported incident with its marker. onCreate reads the
 * extras and fills three parallel report-type lists. It then calls startSdkService, which wires
 * the sliding panel, bottom bar and TrafficMapView controller, before a mode branch adjusts
 * margins and draws. Timeline posts delivered through onTimelinesLoaded are matched to marker
 * titles. Like, reply, share and popup-menu handlers read the post from the clicked view's tag,
 * and selectedTimeline, reportView and likeView carry it to a later menu choice or activity
 * result.
 */
package com.evnelia.map;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Display;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evnelia.fragments.custom.ErrorDialogFragment;
import com.evnelia.fragments.custom.ParkingReportDialog;
import com.google.android.gms.maps.SupportMapFragment;
import com.garrerel.a.ParkingAvailability;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.b.AppConstants;
import com.garrerel.common.a.AnalyticsHelper;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperation;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.mapview.MapFrameLayout;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.aysncTasks.AlertRoadAreaAsync;
import com.garrerel.common.nio.aysncTasks.DeleteReportAsync;
import com.garrerel.common.nio.aysncTasks.GetGeoArea;
import com.garrerel.common.nio.aysncTasks.SearchAreaMapAsyn;
import com.garrerel.common.nio.urlCreator.UnlikeTimelineUpdateUrlCreator;
import com.garrerel.common.nio.urlCreator.UpdateTimelineActivitiesUrlCreator;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFTimeLineUpdate;
import com.garrerel.core.TRF_EVENTS;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.customWidgets.PanelSlideListener;
import com.garrerel.customWidgets.SlidingUpPanelLayout;
import com.garrerel.externalUI.FloatingActionButton;
import com.garrerel.parking.ParkingPresenter;
import com.garrerel.util.ShareMessageBuilder;
import com.garrerel.util.AppUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class TRFMapActivity extends BaseActivity implements OnClickListener, OnDragListener, OnTouchListener, OnMenuItemClickListener,
		com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {

	private RelativeLayout mapControls;
	private LinearLayout controlsLayout;

	/**
	 * Set only when the intent extras contain the key IS_PARKING; its value is never read. In this
	 * mode the parking buttons replace the map buttons, routes use the four-argument drawRoute,
	 * and traffic auto refresh starts off.
	 */
	boolean parkingMode;
	/**
	 * Read from the extra intent_parking_data in parking mode; it is passed on to the issue-report
	 * screen and to ParkingPresenter when a parking status event arrives.
	 */
	TRF_PARKING parkingData;

	ImageView trafficButton;
	/**
	 * Top padding of 56dp applied to slidingPanel, set in startSdkService and again whenever
	 * collapseMapOnClick expands the panel.
	 */
	int panelOffset;
	/**
	 * Created by mapController.createEvents in startSdkService. Back presses close its visible
	 * details first, and every activity result is forwarded to it.
	 */
	TRF_EVENTS eventDetails;
	/**
	 * Extra key used both to send an empty area name to the search screen and to read the chosen
	 * TRF_GOOGLE_TEXTBOX back for request code 3.
	 */
	public static String areaNameKey = "areaName";
	public SlidingUpPanelLayout slidingPanel;
	private com.google.android.gms.maps.GoogleMap googleMap;
	private MapFrameLayout mapFrame;
	private TrafficMapView mapController;
	private TRFMapActivity activity;
	/**
	 * Replaced in startSdkService by the screen height minus 160dp; for a 1920px screen where
	 * 160dp is 480px, this gives 1440.
	 */
	private float panelHeight = 600;
	/**
	 * Taken from the TRF_ROUTE_LIST extra or from the shared AppUtils.routes; routeIndex picks the
	 * entry that is drawn and shared.
	 */
	private ArrayList<TRF_ROUTE> routes;
	private View bottomBar;
	private int routeIndex;
	private TRF_LATLNG reportLatLng;
	/**
	 * Kept so that a new search result can cancel a search task that is still running.
	 */
	private SearchAreaMapAsyn searchTask;
	/**
	 * Location captured when the share-location button is tapped; onTextChanged2 needs it to be
	 * non-null before it builds a share message.
	 */
	private TRF_LATLNG shareLatLng;
	/**
	 * Stays -1 until startSdkService reads the display size.
	 */
	int screenHeight = -1;
	/**
	 * Flipped by the traffic button and passed to mapController.setAutoRefresh; parking mode sets
	 * it to false when the controller is created.
	 */
	boolean trafficOn = true;
	private TextView viaRoadText;
	private TextView viaMinsText;

	/**
	 * These three lists are filled index by index from resource arrays, so an index found in
	 * reportTypeCodes selects the name and image at the same position.
	 */
	private ArrayList<String> reportTypeNames;
	private ArrayList<String> reportTypeCodes;
	private ArrayList<Integer> reportTypeImageIds;
	/**
	 * -1 means no single report is being shown; any other value selects the report branch in
	 * onCreate.
	 */
	private int reportType;
	private LinearLayout mapButtons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any exception during setup is printed and the remaining steps are skipped, so the screen
		// can be left only partly wired.
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_map);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			Intent callingIntent = getIntent();
			Bundle extras = null;
			if (callingIntent != null)
				extras = callingIntent.getExtras();

			if (extras != null && extras.containsKey("IS_PARKING")) {
				parkingMode = true;
				parkingData = (TRF_PARKING) getIntent().getSerializableExtra("intent_parking_data");
			}
			mapButtons = (LinearLayout) findViewById(R.id.map_buttons);
			// Title for the action bar; parking mode replaces it below with Facility Details.
			SpannableString s = new SpannableString("Routes");

			if (parkingMode) {
				s = new SpannableString("Facility Details");

				trafficButton = (ImageView) findViewById(R.id.imgTraffic);
				trafficButton.setVisibility(View.VISIBLE);
				trafficButton.setOnClickListener(this);

				LinearLayout parkingButtons = (LinearLayout) findViewById(R.id.parking_buttons);
				mapButtons.setVisibility(View.GONE);
				parkingButtons.setVisibility(View.VISIBLE);

				ImageView goToLocation = (ImageView) findViewById(R.id.ivGoToMyLocation);
				ImageView goToExitGate = (ImageView) findViewById(R.id.ivReportParkingStatus);
				ImageView shareLocation = (ImageView) findViewById(R.id.ivReportAnIssue);
				goToLocation.setOnClickListener(this);
				goToExitGate.setOnClickListener(this);
				shareLocation.setOnClickListener(this);
			}
			// The FontSpan covers the whole title, from 0 to its length.
			s.setSpan(new FontSpan(TRFMapActivity.this, ""), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AppUtils.applyActionBarYellow(getSupportActionBar(), s);
			// The action bar starts hidden. It is shown again by the panel-expanded listener or by
			// collapseMapOnClick.
			getSupportActionBar().hide();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button_actionbar);

			reportTypeNames = new ArrayList<String>();
			TypedArray typedArrayReportTypeNames = getResources().obtainTypedArray(R.array.report_type_name_ids);
			reportTypeCodes = new ArrayList<String>();
			TypedArray typedArrayReportTypeCodes = getResources().obtainTypedArray(R.array.report_type_codes);
			reportTypeImageIds = new ArrayList<Integer>();
			TypedArray typedArrayReportTypeImages = getResources().obtainTypedArray(R.array.report_type_image_ids_medium);

			// The loop length comes from the names array, so the codes and images arrays must hold
			// at least as many entries. A missing image resolves to -1.
			for (int i = 0; i < typedArrayReportTypeNames.length(); i++) {
				reportTypeNames.add(typedArrayReportTypeNames.getString(i));
				reportTypeCodes.add(typedArrayReportTypeCodes.getString(i));
				reportTypeImageIds.add(typedArrayReportTypeImages.getResourceId(i, -1));
			}
			// A TypedArray must be recycled once read; the values have already been copied into
			// the lists.
			typedArrayReportTypeNames.recycle();
			typedArrayReportTypeCodes.recycle();
			typedArrayReportTypeImages.recycle();

			reportLatLng = getIntent().getParcelableExtra("TRF_LAT_LNG");
			String reportLoc = (String) getIntent().getSerializableExtra(
					"TRF_REPORT_LOC");
			// Defaults to -1 so that a plain map launch never enters the report branch.
			reportType = getIntent().getIntExtra("REPORT_TYPE", -1);
			routes = (ArrayList<TRF_ROUTE>) getIntent().getSerializableExtra("TRF_ROUTE_LIST");
			// fall back to the shared route list when the intent has none or it lacks way points
			if (routes == null) {
				routes = AppUtils.routes;
				// The shared list is cleared after it is taken, so a later screen cannot pick up
				// the same routes.
				AppUtils.routes = null;
			} else if (routes != null && routes.get(0) != null && routes.get(0).getStrWayPoints() == null) {
				routes = AppUtils.routes;
				AppUtils.routes = null;
			}
			mapControls = (RelativeLayout) findViewById(R.id.map_controls);

			controlsLayout = (LinearLayout) findViewById(R.id.map_controlsLinear);
			// Defaults to the first route when the caller names none.
			routeIndex = getIntent().getIntExtra("TRF_ROUTE_AT", 0);
			boolean openPostForReply = getIntent().getBooleanExtra("OPEN_USER_POST", false);

			// Must be set before startSdkService, which passes activity to dpToPx in parking mode.
			activity = this;
			// This must run before the branches below. It assigns slidingPanel, bottomBar and
			// mapController, which all of them dereference.
			startSdkService();

			// Routes take priority over the parking and report setups. The 80dp or 135dp bottom
			// margin lifts the controls above the collapsed panel.
			if (routes != null && routes.size() > 0) {
				RelativeLayout.LayoutParams lp = (LayoutParams) controlsLayout.getLayoutParams();
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				if (parkingMode)
					lp.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 80));
				else
					lp.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 135));

				controlsLayout.setLayoutParams(lp);

				// Draws the selected route first, then asks for alerts on that route's road area,
				// if it has one.
				showRoutes(routes);
				loadRoadAreaForRoute(routes);

			} else if (parkingMode) {
				// Parking without routes uses an 80dp panel; the controls sit 90dp above the
				// bottom.
				slidingPanel.setPanelHeight(AppUtils.dpToPx(activity, 80));
				RelativeLayout.LayoutParams lp = (LayoutParams) controlsLayout.getLayoutParams();
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int height = size.y;
				lp.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 90));
				controlsLayout.setLayoutParams(lp);

				RelativeLayout.LayoutParams pm = (LayoutParams) mapButtons.getLayoutParams();
				// This margin is passed as 90 raw pixels, not converted from dp.
				pm.setMargins(0, 0, 0, 90);
				pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			} else if (reportType != -1) {

				// The codes list holds strings, so the int type is converted before lookup; type 7
				// looks up "7" and yields -1 if that code is absent.
				int reportTypeIndex = (reportTypeCodes.indexOf(Integer.valueOf(reportType).toString()));
				bottomBar.setVisibility(View.GONE);
				slidingPanel.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = (LayoutParams) controlsLayout.getLayoutParams();
				lp.setMargins(0, 0, 0, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				controlsLayout.setLayoutParams(lp);
				RelativeLayout.LayoutParams pm = (LayoutParams) mapButtons.getLayoutParams();
				pm.setMargins(0, 0, 0, 80);
				pm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mapButtons.setLayoutParams(pm);

				// The marker is drawn only when the location, place text and a known type are all
				// present. Its title follows the form "<type name> at <place>", the same form
				// onMarkerClick matches against.
				if (reportLatLng != null && reportLoc != null && reportTypeIndex != -1) {
					mapController.moveToWithMarker(reportLatLng, reportTypeImageIds.get(reportTypeIndex), reportTypeNames.get(reportTypeIndex) + " at " + reportLoc);
				}

			}
			if (openPostForReply) {
				// The action bar was hidden above, so this call shows it and expands the panel.
				collapseMapOnClick(getCurrentFocus());
			}
			FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
			fab.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

    /**
     * Uses the routeIndex field, not a parameter, to pick the route; no task starts when that
     * route has no road area id.
     */
    public void loadRoadAreaForRoute(ArrayList<TRF_ROUTE> routes) {
        if (routes.get(routeIndex).getRoadAreaID() != null) {
            startRoadAreaTask(routes.get(routeIndex).getRoadAreaID());
        }
    }

	private AlertRoadAreaAsync roadAreaTask;

	/**
	 * Sends the road area id and the application's region as two strings, keeping the task in
	 * roadAreaTask.
	 */
	private void startRoadAreaTask(String roadAreaId) {
		GarrerelApplication application = new GarrerelApplication().getInstance();
		roadAreaTask = new AlertRoadAreaAsync(this, true);
		roadAreaTask.execute(new String[] { roadAreaId,
				application.getRegion() });
	}

	/**
	 * Called to switch the displayed route; any exception while drawing is ignored.
	 */
	public void drawRoute(int routeIndex) {
		try {
			// The route shown is the one the panel's share button sends.
			this.routeIndex = routeIndex;
			if (routes != null) {
				if (parkingMode)
					mapController.drawRoute(true, true, routes.get(routeIndex), false);
				else {
					mapController.drawRoute(routes.get(routeIndex));
				}
			}
		} catch (Exception e) {
		}
	}

	
	/**
	 * Registers the given list with slidingPanel at list offset 0.
	 */
	public void attachListToPanel(ListView listView1) {
		ViewPager trfpager = (ViewPager) bottomBar.findViewById(R.id.trfpager);
		slidingPanel.attachListToPanel(listView1, 0);
	}	
	/**
	 * A first back press closes visible event details; only a back press without them leaves the
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		if (eventDetails != null && eventDetails.isEventDetailsVisible()) {
			eventDetails.hideEventDetails();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shares the route at routeIndex, so routes must be non-null here. Parking mode shares the
	 * destination name through ParkingPresenter; otherwise the text is built from the destination
	 * name or address and the travel time.
	 */
	public void collapseShareOnClick(View v) {
		TRF_ROUTE route = routes.get(routeIndex);
		if (parkingMode)
			ParkingPresenter.shareParkingLot(this, route.destination_point
					.getName());
		else {
			AppUtils.trackShareTap("ETA");
			String message = ShareMessageBuilder.buildShareMessage(route.getToTagNameOrAddress(), route.getTime_to_travel());
			AppUtils.shareText(this, ShareMessageBuilder.buildShareMessage(route.getToTagNameOrAddress(), route.getTime_to_travel()));
		}

	}

	/**
	 * Toggles based on whether the action bar is showing. A visible bar is hidden and the panel
	 * collapsed. A hidden bar is shown, the panel expanded and the 56dp top padding reapplied so
	 * the content starts below the bar.
	 */
	public void collapseMapOnClick(View v) {
		if (getSupportActionBar().isShowing()) {
			getSupportActionBar().hide();
			slidingPanel.collapse();
		} else {
			getSupportActionBar().show();
			slidingPanel.expand();
			panelOffset = AppUtils.dpToPx(getApplicationContext(), 56);
			slidingPanel.setPadding(0, panelOffset, 0, 0);
		}
	}

	/**
	 * Finds and wires the panel, bottom bar, buttons and map, and creates mapController once.
	 */
	private void startSdkService() {
		ImageView buttonShareMyLocation = (ImageView) findViewById(R.id.imgShareLoc);
		buttonShareMyLocation.setOnClickListener(this);
		slidingPanel = ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));
		slidingPanel.setListOffset(0);
		// Parking mode sets the 80dp panel height and the controls margin here as well, before the
		// mode branches in onCreate run.
		if(parkingMode){
			slidingPanel.setPanelHeight(AppUtils.dpToPx(activity, 80));
			RelativeLayout.LayoutParams lp = (LayoutParams) controlsLayout.getLayoutParams();
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int height = size.y;
            lp.setMargins(0, 0, 0, AppUtils.dpToPx(activity, 80));
			controlsLayout.setLayoutParams(lp);
		}
		bottomBar = findViewById(R.id.bottomBar_frag);
        panelOffset  = AppUtils.dpToPx(getApplicationContext(), 56);
		// Keeps the action bar in step with the panel: shown when expanded, hidden when collapsed.
		// Slide and anchor events are ignored.
		slidingPanel.setPanelSlideListener(new PanelSlideListener() {

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelExpanded(View panel) {
				getSupportActionBar().show();
			}

			@Override
			public void onPanelCollapsed(View panel) {
				getSupportActionBar().hide();
			}

			@Override
			public void onPanelAnchored(View panel) {
			}
		});
		slidingPanel.setPadding(0, panelOffset, 0, 0);
		// Touches on the bottom bar reach onTouch, which sets the flag that onDrag checks.
		bottomBar.setOnTouchListener(this);
		slidingPanel.setEnableDragViewTouchEvents(true);
		int barDiff = AppUtils.dpToPx(this, 160);
		Display display = getWindowManager().getDefaultDisplay();
		int height;
		// Display.getSize is only available from API 13, so older devices use the deprecated
		// getHeight.
		if (Build.VERSION.SDK_INT < 13) {
			height = display.getHeight();
		} else {
			Point pointSize = new Point();
			display.getSize(pointSize);
			height = pointSize.y;
		}
		screenHeight = height;
		panelHeight = height - barDiff;

		ImageView buttonSearch = (ImageView) findViewById(R.id.imgSearch);
		buttonSearch.setOnClickListener(this);

		viaRoadText = (TextView) findViewById(R.id.ViaRoadBottom);
		viaMinsText = (TextView) findViewById(R.id.ViaMins);

		try {
			// The map is looked up from the map_full fragment only once and reused afterwards.
			if (googleMap == null) {
				googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_full)).getMap();
			}
			mapFrame = (MapFrameLayout) findViewById(R.id.mapFrame_full);
			
			mapTouchListener = new MapTouchListener() {

				private boolean ready;

				@Override
				public void onMapTap() {
					if (!ready) {
					}
				}

				@Override
				public void onMapScroll() {
				}
			};
			// The controller is built once: it centres on the current location, routes marker
			// clicks to onMarkerClick and, in parking mode, turns traffic auto refresh off.
			if (mapController == null) {
				mapController = new TrafficMapView(mapFrame, googleMap,TRFMapActivity.this, true, mapTouchListener);
				mapController.setHeaderEnabled(true);
				mapController.moveTo(GarrerelLocationProvider.currentLocation.latlng);
				mapController.setMarkerClickListener(this);
				if(parkingMode){
					trafficOn = false;
					mapController.setAutoRefresh(trafficOn);
				}

				RelativeLayout parent = (RelativeLayout) findViewById(R.id.rlParent);
				// Event details are attached to rlParent; onBackPressed and onActivityResult rely
				// on this object.
				eventDetails = mapController.createEvents(parent, null);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.menu_back_to_map, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * back_to_map toggles the panel the same way as collapseMapOnClick, and home acts as back.
	 * Every case still returns the base class result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.back_to_map:
				backToMap();
				break;
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void backToMap() {
		collapseMapOnClick(getCurrentFocus());
	}

	/**
	 * Applies the fixed zoom level before drawing the route at routeIndex.
	 */
	private void showRoutes(ArrayList<TRF_ROUTE> routes) {
		mapController.setZoom(AppConstants.zoomLevel);
		if (parkingMode)
			mapController.drawRoute(true, true, routes.get(routeIndex), false);
		else
			mapController.drawRoute(routes.get(routeIndex));
	}

	/**
	 * One listener serves every button on the screen and dispatches on the view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgTraffic:
				// The focused icon marks traffic as on; the new state is also passed to the map's
				// auto refresh.
				trafficOn = !trafficOn;
				if (trafficOn) {
					trafficButton.setImageResource(R.drawable.ic_indicator_map_traffic_signal_focus);
				}
				else {
					trafficButton.setImageResource(R.drawable.ic_indicator_map_traffic_signal);
				}
				mapController.setAutoRefresh(trafficOn);
				break;
			case R.id.ivGoToMyLocation:
				HashMap<String,Object> analyticsValues = new HashMap<>();
				analyticsValues.put("Map Icon Type","My Location");
				AnalyticsHelper.trackEventWithData("Tap on Map Icon",analyticsValues);
				// The map moves only when requireLocationEnabled returns true.
				if(GarrerelLocationProvider.requireLocationEnabled(this))
					mapController.moveTo(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());
				break;
			case R.id.ivReportParkingStatus:
				ParkingReportDialog.newInstance(this).show(getSupportFragmentManager(), null);
				break;
			case R.id.ivReportAnIssue:
                Intent intent = new Intent(this, ReportParkingIssueActivity.class);
				intent.putExtra("intent_parking_data", parkingData);
				startActivity(intent);
				break;
			case R.id.imgSearch:
				analyticsValues = new HashMap<>();
				analyticsValues.put("Map Icon Type","Map Search");
				AnalyticsHelper.trackEventWithData("Tap on Map Icon",analyticsValues);
				// Opens search with request code 3. REORDER_TO_FRONT brings an existing search
				// screen forward instead of creating a new one. The chosen place returns in
				// onActivityResult.
				Intent intent2 = new Intent(this, SuggestionsActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent2.putExtra(areaNameKey, "");
				intent2.putExtra("myLocation", "");
				startActivityForResult(intent2, 3);
				break;
			case R.id.imgShareLoc:
				analyticsValues = new HashMap<>();
				analyticsValues.put("Map Icon Type","Come and get me");
				AnalyticsHelper.trackEventWithData("Tap on Map Icon",analyticsValues);
				// The current location is stored before GetGeoArea runs, since onTextChanged2
				// later needs it to build the share message.
				shareLatLng = GarrerelLocationProvider.currentLocation.latlng;
				new GetGeoArea(this).execute(shareLatLng);
				break;
			case R.id.fab:
				openComposeReport();
				break;
			case R.id.bottomBar:
				collapseMapOnClick(v);
				break;
		}

	}

	/**
	 * Opens the compose screen with request code 51.
	 */
	private void openComposeReport() {
		AppUtils.trackComposeTap(AppUtils.getUserTypeLabel(this), "Route search details");
		Intent intent = new Intent(this, ComposeReport.class);
		intent.putExtra("StartTag", 0);
		startActivityForResult(intent, 51);
	}

	@Override
	public void onEventReceived(ParkingAvailability newAvailability) {
		// The presenter is built with only this activity; it reports the new availability for
		// parkingData before the base class handles the event.
		ParkingPresenter presenter = new ParkingPresenter(null, this, null);
		presenter.reportParkingStatus(parkingData, newAvailability);
		super.onEventReceived(newAvailability);
	}

    private ArrayList<TRFSocialTimeline> timelineList;
	@Override
    public void onTimelinesLoaded(ArrayList<TRFSocialTimeline> TRFTimelines) {
		super.onTimelinesLoaded(TRFTimelines);
		// Kept for onMarkerClick, which searches these posts for a title match.
		timelineList = TRFTimelines;
    }



	/**
	 * Reads a TRFTimeLineUpdate from the view's tag and shares "state, area, update". A wrong or
	 * missing tag is caught and printed.
	 */
	public void shareButtonOnClick(View v) {
		try {

            AppUtils.trackShareTap("Traffic Info");
			TRFTimeLineUpdate tempObj;
			tempObj = (TRFTimeLineUpdate) v.getTag();
			Logger.error("shareButtonOnClick",tempObj.getArea());
			 AppUtils.shareText(this, tempObj.getTrafficState()+", "+tempObj.getArea()+", "+tempObj.getTextUpdate());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ErrorDialogFragment locationDialog;

    private View likeView;
	/**
	 * Posts whose id is "-1" are ignored. likeView is stored first so that a login started here
	 * can replay the tap after request 52 returns OK. A non-empty device id counts as logged in.
	 * The view's selected state decides between like and unlike: a count of 4 on an unselected
	 * view becomes 5 and the view becomes selected.
	 */
	public void likeButtonOnClick(View v) {
		TRFSocialTimeline tempObj = (TRFSocialTimeline) v.getTag();
		if (!tempObj.getSourceUpdateId().equals("-1")) {
			try {
				likeView = v;
				int likeCount = tempObj.getLikesCount();
				String likeByName = "A RoadInfo User";
				long Like_By = AppPreferences.getLong(this, "UserId", 0);
				String Like_By_Name = AppPreferences.getString(this, "userName", "");
				String imageName = AppPreferences.getString(this, "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
				// The stored user name is used unless it equals the stored mobile number, in which
				// case the default label is kept.
				if (!Like_By_Name.equals(AppPreferences.getString(this, "MobileNo", "0")))
					likeByName = Like_By_Name;
				if (AppUtils.getDeviceId(this) != null && !AppUtils.getDeviceId(this).equalsIgnoreCase("")) {
					HashMap<String, Object> values = new HashMap<>();
					values.put("from", "user_post");
					values.put("user-type", "logged-user");
					AnalyticsHelper.trackEventWithData("Tap on Useful", values);
					if (!likeView.isSelected()) {
						{
						tempObj.setLikesCount(likeCount + 1);
						ArrayList<String> likesArr = tempObj.getLikesArr();
						if (likesArr != null)
							likesArr.add(Long.toString(Like_By));
						else {
							likesArr = new ArrayList<String>();
							likesArr.add(Long.toString(Like_By));
						}
						tempObj.setLikesArr(likesArr);
						tempObj.setLiked(true);
						likeView.setSelected(true);

						UpdateTimelineActivitiesUrlCreator timeline = new UpdateTimelineActivitiesUrlCreator();

						String url = timeline.getURL();
						// Only the display name, update id, profile image and the "like" action
						// are filled; the other parameters are empty strings or "0".
						String params = timeline.setParams("", "", "0", "0", "", "", "", likeByName, tempObj.getSourceUpdateId(), imageName, "like", "").toString();

						FailedOperationStore operationPersistStore = new FailedOperationStore(this);
						FailedOperation failedOperation = new FailedOperation();
						failedOperation.setServerUrl(url);
						failedOperation.setServerParams(params);
						failedOperation.setCurrentState("NEW");
						// The request is queued as a FailedOperation in state NEW instead of being
						// sent from this class.
						operationPersistStore.insert(failedOperation);
					}}

					else
						 {
                    tempObj.setLikesCount(likeCount - 1);
                    ArrayList<String> likesArr = tempObj.getLikesArr();
                    if (likesArr != null) {
                        // Removes this user's id string; the count is decremented even if the list
                        // is null.
                        likesArr.remove(Long.toString(Like_By));
                        tempObj.setLikesArr(likesArr);
                    }
                    tempObj.setLiked(false);
                    likeView.setSelected(false);
                    // The unlike call carries everything in its URL, so the stored parameters are
                    // empty.
                    String url = new UnlikeTimelineUpdateUrlCreator(tempObj.getSourceUpdateId(), likeByName, Long.toString(Like_By)).getURL();

                    FailedOperationStore operationPersistStore = new FailedOperationStore(this);
                    FailedOperation failedOperation = new FailedOperation();
                    failedOperation.setServerUrl(url);
                    failedOperation.setServerParams("");
                    failedOperation.setCurrentState("NEW");
                    operationPersistStore.insert(failedOperation);

                }
				}else {
					HashMap<String, Object> values = new HashMap<>();
					values.put("from", "user_post");
					values.put("user-type", "unlogged-user");
					AnalyticsHelper.trackEventWithData("Tap on Useful", values);
					Intent i = new Intent(this, TutorialScreenActivity.class);
					i.putExtra("LoginFromLike", true);
					i.putExtra(SignInSignUpActivity.requestCodeKey, 52);
					startActivityForResult(i, 52);

				}

			} catch (Exception e) {
				Logger.logStackTrace("TimelineFragment", e);

			}
		}
	}

	/**
	 * Opens the compose screen as a reply to the tagged post, with request code 61; posts with id
	 * "-1" are skipped.
	 */
	public void replyButtonOnClick(View v) {
		try {

			TRFSocialTimeline tempObj = (TRFSocialTimeline) v.getTag();
            if (!tempObj.getSourceUpdateId().equals("-1")) {

			Intent i = new Intent(this, ComposeReport.class);
			i.putExtra("StartTag", 0);
			i.putExtra("ReportUpdateId", tempObj.getSourceUpdateId());
			i.putExtra("ReportUpdateObject", tempObj);
			i.putExtra("IS_COMPOSE_NEW", "IS_COMPOSE_REPLY");

			startActivityForResult(i, 61);
            }
		} catch (Exception e) {
			Logger.logStackTrace("TimelineFragment", e);
		}

	}

	/**
	 * Opens a new instance of this screen in report mode. The post text has the form "text|place",
	 * and the part after the bar becomes TRF_REPORT_LOC; "Jam|Main St" gives "Main St". Without a
	 * bar, no place is sent and onCreate draws no marker.
	 */
	public void reportLocationOnClick(View v) {
		TRFSocialTimeline tempObj = (TRFSocialTimeline) v.getTag();
		Intent i = new Intent(this, TRFMapActivity.class);
		String report = null, str = tempObj.getTextUpdate();
		String[] locDesc = str.split("\\|");
		if (locDesc.length > 0 && locDesc.length > 1) {
			report = locDesc[1];
			i.putExtra("TRF_REPORT_LOC", report);
		}
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("TRF_LAT_LNG", tempObj.loc);
		i.putExtras(mBundle);
		i.putExtra("REPORT_TYPE", tempObj.getUpdateType());
		startActivity(i);

	}
	private View reportView;
	private TRFSocialTimeline selectedTimeline;
	/**
	 * The popup offers user_actions only when a logged-in user with a non-zero id owns the post;
	 * otherwise it offers actions.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void showPostMenu(View v) {
		 {
			PopupMenu popup = new PopupMenu(this, v);

			selectedTimeline = (TRFSocialTimeline)(v.getTag());
            if (!selectedTimeline.getSourceUpdateId().equals("-1")) {
			 popup.setOnMenuItemClickListener(this);

			if(AppUtils.getDeviceId(this)!=null && !AppUtils.getDeviceId(this).equalsIgnoreCase(""))
			{
				long Like_By = AppPreferences.getLong(this,"UserId",0l);
				if(Like_By!=0 && Like_By == selectedTimeline.getUserID())
					popup.inflate(R.menu.user_actions);
				else
					popup.inflate(R.menu.actions);
			}
			else
			{
				popup.inflate(R.menu.actions);
			}

			 // The row to remove on delete is taken as the fourth ancestor of the clicked view, so
			 // this depends on the row layout's nesting. The post is tagged on it.
			 reportView = (View) v.getParent().getParent().getParent().getParent();
				 reportView.setTag(selectedTimeline);
			 popup.show();
		}}
	}

	/**
	 * Returning false leaves the touch unconsumed. The flag only records that the bottom bar was
	 * touched.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == bottomBar.getId()) {
			touchedBottomBar = true;
		}
		v.performClick();
		return false;
	}

	private boolean touchedBottomBar = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.debug("source", "onActivityReslt called");
		try {

			switch (requestCode) {
				case 3:
					Logger.debug("source", "MAP -->" + data);
					if (data != null) {
						TRF_GOOGLE_TEXTBOX textBox = (TRF_GOOGLE_TEXTBOX) data
								.getSerializableExtra(areaNameKey);
						// A newer search cancels one still running before the new query starts.
						String query = textBox.googleName;
						Logger.debug("source", "MAP -->" + query.toString());
						if (searchTask != null && !searchTask.isCancelled())
							searchTask.cancel(true);
						searchTask = new SearchAreaMapAsyn(this);
						searchTask.execute(new String[] { query });
					}

					break;
				case 52:
					if (resultCode == Activity.RESULT_OK) {
						// Replays the like tap once login succeeds, using the view saved in
						// likeView.
						likeButtonOnClick(likeView);
					}
					break;
				default:
					break;
			}
			if (eventDetails != null)
				eventDetails.onActivityResult(requestCode, resultCode, data);
			// This checks the result code 51, not the request code, before re-centring on the
			// current location.
			if(resultCode == 51 && GarrerelLocationProvider.currentLocation.toTRF_LATLNG() != null)
				mapController.moveTo(GarrerelLocationProvider.currentLocation.toTRF_LATLNG());
		} catch (Exception e) {
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With a captured location and a non-empty place name, builds both a message text and a
	 * link-only form and opens the share screen. Otherwise it shows a no-connection dialog when
	 * offline, or else asks for location access.
	 */
	@Override
	public void onTextChanged2(String query) {
		if (shareLatLng != null && query != null && !query.equals("")) {
			query = AppUtils.trimAddress(query);
			String locationMsg = AppUtils.buildLocationShareMessage(shareLatLng, query, false);
			String shareUrl = AppUtils.buildLocationShareMessage(shareLatLng, null, true);
			Intent intent4 = new Intent(this, ComenGetMeActivity.class);
			intent4.putExtra("SHARE_URL", shareUrl);
			intent4.putExtra("CONTENTS TO SHARE",locationMsg);
			startActivity(intent4);
		}
		else if (!AppUtils.isNetworkConnected(this)) {
			locationDialog = ErrorDialogFragment.newInstance(this, AppConstants.noConnectionMessage);
			locationDialog.show(getFragmentManager(), "");
		}
		else{
			GarrerelLocationProvider.requireLocationEnabled(this);
		}

	}

	public void shareSocialButtonOnClick(View v) {
		showPostMenu(v);
	}

	/**
	 * The POI is renamed to the destination before its marker is shown and the map moves to it.
	 */
	@Override
	public void onPoiAction(TRF_POI poi, String destination) {
		super.onPoiAction(poi, destination);
		poi.setName(destination);
		Logger.error(destination, poi.toString());
		mapController.showPoiMarker(poi);
		mapController.moveTo(poi.getLatLng(), false);
	}

	/**
	 * For the bottom bar, a drag is consumed unless a touch came first; one drag after a touch
	 * clears the flag. Drags on other views are not consumed.
	 */
	@Override
	public boolean onDrag(View v, DragEvent event) {
		if (v.getId() == bottomBar.getId()) {
			if (!touchedBottomBar)
				return true;
			else
				touchedBottomBar = false;
		}
		return false;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.sharemenu:
				if (selectedTimeline != null) {
					ArrayList<String> reportTypeNames = new ArrayList<String>();
					TypedArray typedArrayReportTypeNames = getResources().obtainTypedArray(R.array.report_type_name_ids);
					ArrayList<String> reportTypeCodes = new ArrayList<String>();
					TypedArray typedArrayReportTypeCodes = getResources().obtainTypedArray(R.array.report_type_codes);
					for (int i = 0; i < typedArrayReportTypeNames.length(); i++) {
						reportTypeNames.add(typedArrayReportTypeNames.getString(i));
						reportTypeCodes.add(typedArrayReportTypeCodes.getString(i));
					}
					typedArrayReportTypeNames.recycle();
					typedArrayReportTypeCodes.recycle();

                    String locDetails = "", origTextUpdate;
					int position;


					TRFSocialTimeline tempObj = selectedTimeline;
					origTextUpdate = tempObj.getTextUpdate();

					String[] locDesc = origTextUpdate.split("\\|");
					if (locDesc.length > 0) {
						origTextUpdate = locDesc[0];
						if (locDesc.length > 1) {
							locDetails = locDesc[1];
						}
					}
					position = reportTypeCodes
							.indexOf(Integer.valueOf(tempObj.getUpdateType()).toString());

					if (locDetails.trim().isEmpty() || position == -1) {
                        AppUtils.shareToSocialAppsPlain(this,
                                tempObj.getUsername() + ": " + origTextUpdate + ", " + tempObj.getTime() + " , Information provided by www.roadinfo.example/timeline/status/" + tempObj.getSourceUpdateId().replace(".0", "") + "/replies/true");
                    } else {
                        AppUtils.shareToSocialAppsPlain(this,
								tempObj.getUsername() + ": " + reportTypeNames.get(position) + " @" + locDetails + ", " + origTextUpdate + ", " + tempObj.getTime() + " , Information provided by www.roadinfo.example/timeline/status/" + tempObj.getSourceUpdateId().replace(".0", "") + "/replies/true");
                    }
                    System.out.println("Post ID is :" + tempObj.getSourceUpdateId().replace(".0", ""));
                    System.out.println("Message is : " + tempObj.getUsername() + ": " + origTextUpdate + ", " + tempObj.getTime() + " , Information provided by www.roadinfo.example/timeline/status/" + tempObj.getSourceUpdateId().replace(".0", ""));
                }
				return true;
			// Edit and delete act on selectedTimeline, set when the popup was opened.
			case R.id.edit:
				openEditReport();
				return true;
			case R.id.delete:
				deleteReport();
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * Opens the compose screen preloaded with the selected post, using request code 51.
	 */
	private void openEditReport() {
		Intent i = new Intent(this, ComposeReport.class);
		i.putExtra("StartTag", 0);
		i.putExtra("ReportUpdateId", selectedTimeline.getSourceUpdateId());
		i.putExtra("ReportUpdateObject", selectedTimeline);
		startActivityForResult(i, 51);
		
	}

	/**
	 * Starts the server delete, then collapses reportView from its measured height to nothing and
	 * hides it.
	 */
	private void deleteReport() {
		new DeleteReportAsync(this, true).execute(selectedTimeline.getSourceUpdateId());
		final View view =  reportView;
		final int initialHeight = view.getMeasuredHeight();

		Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the final frame the view becomes GONE rather than keeping a zero height.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // The height shrinks in proportion to time; a 300px row is 150px at the
                    // halfway point.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

		// Collapse speed of 1dp/ms
		a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
		view.startAnimation(a);
		
	}


	/**
	 * Markers without a title return false, so the map applies its default marker handling. A
	 * titled click is always consumed. Each post whose title matches case-insensitively opens its
	 * details with request code 71. A known type matches "<type name> at <place>"; an unknown type
	 * matches the text before the bar.
	 */
	@Override
	public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {

		String markerTitle = marker.getTitle();
		if (markerTitle != null) {
            if (timelineList != null) {
                for (int i = 0; i < timelineList.size(); i++) {
					Integer updateType = timelineList.get(i).getUpdateType();

					String locDetails = "", origTextUpdate;
					int position;
					position = reportTypeCodes.indexOf(Integer.valueOf(updateType).toString());
					origTextUpdate = timelineList.get(i).getTextUpdate();

					String[] locDesc = origTextUpdate.split("\\|");
					if (locDesc.length > 0) {
						origTextUpdate = locDesc[0];
						if (locDesc.length > 1) {
							locDetails = locDesc[1];
						}
					}

					if (position != -1) {
						if (markerTitle.equalsIgnoreCase(reportTypeNames.get(position) + " at " + locDetails)) {
							try {
								TRFSocialTimeline objSocialTimeline = timelineList.get(i);

								Intent intent = new Intent(this, TRFListDetailActivity.class);
								intent.putExtra("TIMELINE_DETAILS", objSocialTimeline);
								startActivityForResult(intent, 71);
							}
						catch(Exception e)
						{e.printStackTrace();}
						}
                    }
				else
					{
						if (markerTitle.equalsIgnoreCase(origTextUpdate)) {
                            try {
                                TRFSocialTimeline objSocialTimeline = timelineList.get(i);

                                Intent intent = new Intent(this, TRFListDetailActivity.class);
                                intent.putExtra("TIMELINE_DETAILS", objSocialTimeline);
                                startActivityForResult(intent, 71);
                            }
                            catch(Exception e)
                            {e.printStackTrace();}
                        }
					}
				}
            }
			return true;
		}
		return false;
	}
}
