/*
 * Shows one parking facility, received as a serialized intent extra, with its details, a status
 * icon, a map and a route to it. onCreate calls startSdkService, which wires the three action
 * buttons and the toolbar, fills the text views, starts the route request and then sets up the
 * map. The route result comes back through onRoutesLoaded, which draws the first route through
 * mapController. The buttons open a report dialog, share the address or open the issue screen, and
 * a received availability event is passed to ParkingPresenter together with this facility.
 */
package com.evnelia.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnelia.fragments.custom.ParkingReportDialog;
import com.garrerel.a.ParkingAvailability;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.mapview.MapFrameLayout;
import com.garrerel.common.mapview.MapTouchListener;
import com.garrerel.common.mapview.TrafficMapView;
import com.garrerel.common.nio.aysncTasks.GoogleRouteApiAsync;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.customWidgets.FontSpan;
import com.garrerel.customWidgets.TRFSupportMapFragment;
import com.garrerel.parking.CityViewHelper;
import com.garrerel.parking.ParkingPresenter;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

/**
 * Shows the details of the parking facility passed in the intent, together
 * with a route to it on the map.
 */


public class ParkingDetailsActivity extends BaseActivity  implements View.OnClickListener {
	ImageButton reportInfoButton, shareButton, reportIssueButton;
	ImageView statusImage;
	com.google.android.gms.maps.GoogleMap map;
	TRF_PARKING parking;
	private Toolbar toolbar;
	ParkingPresenter parkingHelper;
	/**
	 * Static, so it outlives a single instance. The anonymous listener it holds keeps a reference
	 * to the activity that created it, which is why onDestroy sets it back to null.
	 */
	static MapTouchListener mapCallback = null;
	TrafficMapView mapController;
	MapFrameLayout mapRootLayout;
	ArrayList<TRF_ROUTE> routes;
	/**
	 * Set to false when a route request starts, and to true once onRoutesLoaded gets a non-null
	 * list, even an empty one.
	 */
	boolean hasRoute = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_details);
		startSdkService();
	}

	private void startSdkService() {
		parkingHelper = new ParkingPresenter(null, this, null);

		reportInfoButton = (ImageButton) findViewById(R.id.ibReportParkingInfo);
		shareButton = (ImageButton) findViewById(R.id.ibShare);
		reportIssueButton = (ImageButton) findViewById(R.id.ibReportIssue);
		statusImage = (ImageView) findViewById(R.id.ivParkingStatus);
		reportInfoButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		reportIssueButton.setOnClickListener(this);
		SpannableString s = new SpannableString("Parking Facility");
		s.setSpan(new FontSpan(this, ""), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		AppUtils.applyActionBarYellow(getSupportActionBar(), s);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_button_actionbar);
		// Must be assigned before showParkingDetails runs, because fetchRoute reads this field
		// rather than the method's parameter. The status switch below reads it as well.
		parking = (TRF_PARKING) getIntent().getSerializableExtra("intent_parking_data");
		showParkingDetails(parking);
		// Only the five listed statuses set a background. Any other value leaves the image view as
		// laid out.
		switch (parking.getStatusEnum()) {
		case NO_STATUS:
			statusImage.setBackgroundResource(R.drawable.ic_indicator_parking_no_info);
			break;
		case AVAILABLE:
			statusImage.setBackgroundResource(R.drawable.ic_indicator_parking_available);
			break;
		case CLOSED:
			statusImage.setBackgroundResource(R.drawable.ic_indicator_parking_closed);
			break;
		case MODERATELY_FILLED:
			statusImage.setBackgroundResource(R.drawable.ic_indicator_parking_filling_fast);
			break;
		case FULL:
			statusImage.setBackgroundResource(R.drawable.ic_indicator_parking_full);
			break;
		}
		// The route request has already started in showParkingDetails. Drawing it needs
		// mapController, which is set here.
		initMap();
	}

	void showParkingDetails(TRF_PARKING parking){
		TextView areaName= (TextView)findViewById(R.id.tvAreaName);
		TextView distance= (TextView)findViewById(R.id.tvDistance);
		TextView status= (TextView)findViewById(R.id.tvStatus);
		TextView parkingType= (TextView)findViewById(R.id.tvParkingType);
		TextView parkingDetails= (TextView)findViewById(R.id.tvParkingDetails);
		TextView timing= (TextView)findViewById(R.id.tvTime);
		TextView fees= (TextView)findViewById(R.id.tvFees);
		TextView address= (TextView)findViewById(R.id.tvAddress);
		TextView remarks= (TextView)findViewById(R.id.tvRemarks);
		TextView time= (TextView)findViewById(R.id.tvTime);
		TextView vehicleType= (TextView)findViewById(R.id.tvVehicleType);
		if(parking!=null){
			areaName.setText(parking.getAddress());
			distance.setText(parking.getDistance());
			status.setText(parking.getStatus());
			parkingType.setText(parking.getParkingType());
			vehicleType.setText(parking.getVehicleTypeAsString());
			fees.setText(parking.getCategory());
			address.setText(parking.getAddress());
			remarks.setText(parking.getRemarks());
			// Days and time are combined. An empty days value shows only the time, an empty time
			// shows only the days, and when both are present they go on two lines: days "Mon-Sat"
			// and time "9:00-21:00" become "Mon-Sat\n9:00-21:00".
			if(parking.getDays().equals("")){
				time.setText(parking.getTime());
			}else if(parking.getTime().equals("")){
				time.setText(parking.getDays());
			}
			else{
				time.setText(parking.getDays()+"\n"+parking.getTime());

			}
		}
		fetchRoute(false);
	}

	//Handles the toolbar's home button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		mapCallback = null;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(getApplicationContext(), TRFDrawerMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}


	private void initMap() {
		try{
			// map and mapController are created only while still null, so a repeat call reuses
			// them. The touch listener is replaced on every call, but a reused controller keeps
			// the listener it was built with.
			if (map == null) {
				map = ((TRFSupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapSearch)).getMap();

			}
			mapRootLayout = (MapFrameLayout)findViewById(R.id.map_root_layout);

			// Both callbacks are empty, so map taps and scrolls trigger nothing on this screen.
			mapCallback = new MapTouchListener(){
				@Override
				public void onMapTap() {
				}
				@Override
				public void onMapScroll() {
				}

			};
			if (mapController == null) {

				mapController = new TrafficMapView(mapRootLayout, map, this,false,mapCallback);

			}
			TRF_LATLNG centerOfCity = CityViewHelper.getCityCenter(this);

			// Fall back to the current location when no city centre is known. A missing current
			// location throws here. The catch below leaves the map unmoved.
			if (centerOfCity==null) {
				TRF_LATLNG location = GarrerelLocationProvider.currentLocation.latlng;
				centerOfCity = location;
			}

			mapController.moveTo(centerOfCity, false);

		}catch(Exception e){
			// Any failure here only prints the trace, and the screen carries on without a
			// positioned map.
			e.printStackTrace();

		}
	}

	/**
	 * Builds a route from the facility's getFromPositionForRoute point to its own coordinates,
	 * labelled with the facility name, and hands it to GoogleRouteApiAsync. hasRoute takes the
	 * showOnMap value until routes arrive.
	 */
	void fetchRoute(boolean showOnMap){
		hasRoute = showOnMap;
		GoogleRouteApiAsync async = new GoogleRouteApiAsync(this, false);
		TRF_ROUTE r = new TRF_ROUTE();
		r.starting_point = new TRF_POI(parking.getFromPositionForRoute());

		r.destination_point = new TRF_POI(parking.getPosition().getLocation().lat, parking.getPosition().getLocation().lng);
		r.destination_point.setDisplayName(parking.getParkingName());

		async.execute(r);

	}

	@Override
	public void onRoutesLoaded(ArrayList<TRF_ROUTE> routesLocal) {
		// A null result changes nothing here. An empty list sets hasRoute but draws nothing, and
		// otherwise only the first route is drawn. The base class receives the result in every
		// case.
		if(routesLocal != null){
			routes = routesLocal;
			hasRoute = true;

			if(routes.size()>0){
				mapController.drawRoute(false, false, routes.get(0), false);
			}
		}
		super.onRoutesLoaded(routesLocal);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view's id, and each branch logs an engagement event. The issue
		// screen receives the facility under the same extra key that this activity reads it from.
		switch (view.getId()) {
		case R.id.ibReportParkingInfo:
			ParkingReportDialog.newInstance(this).show(getSupportFragmentManager(), null);
			AppUtils.trackParkingEngagement("Parking Detail", "Report Status");
			break;
		case R.id.ibShare:
			ParkingPresenter.shareParkingLot(this, parking.getAddress());
			AppUtils.trackShareTap("Parking Detail");
			break;
		case R.id.ibReportIssue:
			AppUtils.trackParkingEngagement("Parking Detail", "Report Issue");
			Intent intent = new Intent(this, ReportParkingIssueActivity.class);
			intent.putExtra("intent_parking_data", parking);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onEventReceived(ParkingAvailability status) {
		// Forwards the reported availability together with the facility being viewed, then hands
		// the event to the base class.
		parkingHelper.reportParkingStatus(parking, status);
		super.onEventReceived(status);
	}
}
