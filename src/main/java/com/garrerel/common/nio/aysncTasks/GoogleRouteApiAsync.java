/*
 * Requests driving routes between a start and a destination. Endpoints without usable coordinates
 * are resolved through PlaceSearchAdapter, and unnamed endpoints are named by reverse geocoding.
 * The Google route web service is then called and its JSON parsed into TRF_GOOGLE_ROUTE objects.
 * Each parsed route becomes a TRF_ROUTE that shares the request's endpoints and tags and adds the
 * summary, distance, duration, step instructions and way points. When asked at construction, the
 * request is also written to RecentRouteStore. onPostExecute publishes the list in
 * AppUtils.routes, then notifies the callback and either the fragment or the activity.
 */
package com.garrerel.common.nio.aysncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.SearchRouteFragment;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.ConnectionState;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.GoogleRouteApiParser;
import com.garrerel.common.nio.webService.GoogleRouteApiWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_GOOGLE_LEGS;
import com.garrerel.core.TRF_GOOGLE_ROUTE;
import com.garrerel.core.TRF_GOOGLE_STEPS;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * async task which fetches routes from the Google route api and stores the requested route in {@link RecentRouteStore}
 */

public class GoogleRouteApiAsync extends
		AsyncTask<TRF_ROUTE, Integer, ArrayList<TRF_ROUTE>> {
	private BaseActivity _activity;
	/**
	 * Used for geocoding and for the web service. Every constructor sets it, while the callback
	 * constructor leaves the activity null.
	 */
	private Context _context;
	/**
	 * Set only by the callback constructor. When set, it receives start and end notifications and
	 * the ResponseHolder.
	 */
	ResponseListener2 _callback;
	RecentRouteStore recenttable;
	private SearchRouteFragment fragmentWeakRef;
	/**
	 * Stays false for the callback constructor, so those requests are never stored and its unset
	 * store is never touched.
	 */
	boolean _saveRouteInDB = false;
	/**
	 * Refers to the same object as params[0], so endpoint replacements made below are seen through
	 * it when results are built.
	 */
	private TRF_ROUTE route;

	/**
	 * Async task for Google Api
	 * @param fragment fragment which receives the result
	 * @param activity 
	 * @param saveRouteInDB 
	 */
	public GoogleRouteApiAsync(SearchRouteFragment fragment,BaseActivity activity, boolean saveRouteInDB) {
		_activity = activity;
		_context = activity;
		_saveRouteInDB=saveRouteInDB;
		recenttable=new RecentRouteStore(activity);
		fragmentWeakRef = fragment;
	}
	/**
	 * Async task for Google Api
	 * @param activity 
	 * @param saveRouteInDB 
	 */
	public GoogleRouteApiAsync(BaseActivity activity, boolean saveRouteInDB) {
		_saveRouteInDB=saveRouteInDB;
		recenttable=new RecentRouteStore(activity);
		_activity = activity;
		_context = activity;

	}

	/**
	 * Async task constructor
	 * @param callBack object which gets result
	 * @param c context of source
	 */
	public GoogleRouteApiAsync(ResponseListener2 callBack, Context c) {
		// The activity, fragment and store stay null here, so progress display and the database
		// insert do not happen.
		_callback=callBack;
		_context=c;
	}

	@Override
	protected void onPreExecute() {
		if (_activity != null && !_activity.isFinishing()) {
			// The task passes itself to the activity's progress display.
			_activity.showProgressForTask(this);
		}
		if (_callback != null) {
			_callback.onRequestStart(ApiEndpoint.GOOGLE_ROUTE);
		}
		Logger.debug("", "onPreExecute");
		super.onPreExecute();

	}

	@Override
	protected void onCancelled() {
		if (_activity != null && !_activity.isFinishing()) {
			// The dialog opened in onPreExecute is also closed on cancellation, since
			// onPostExecute does not cover that path.
			_activity.dismissProgressDialog();
		}
		super.onCancelled();

	}
	@Override
	protected ArrayList<TRF_ROUTE> doInBackground(TRF_ROUTE... params) {

		try {
			route = params[0];
			// Unlike the route-data task, resolution here depends only on missing coordinates or a
			// component exactly 0.0; the place id is not consulted.
			if(((params[0].starting_point.getLatLng()==null||params[0].starting_point.getLatLng().lat==0.0||params[0].starting_point.getLatLng().lng==0.0))){
					TRF_POI result=PlaceSearchAdapter.resolveLocation(params[0].starting_point);
					if(result!=null){
						params[0].starting_point=result;
				}
			
			}

		
			//fetching address 1 from latlong if not present
			if(params[0].starting_point.getName() == null || params[0].starting_point.getName().equals("")) {
				TRF_POI pointInfo = params[0].starting_point;
				String addressLine = AppUtils.geocodeAddress(_context,
						pointInfo.getLatLng(), false);
				if(addressLine != null) {
						params[0].starting_point.setName(addressLine);
				}
			}
			
			
			if(((params[0].destination_point.getLatLng()==null||params[0].destination_point.getLatLng().lat==0.0||params[0].destination_point.getLatLng().lng==0.0))){
					TRF_POI result=PlaceSearchAdapter.resolveLocation(params[0].destination_point);
					if(result!=null){
						params[0].destination_point=result;
					}
			}

			//fetching address 1 from latlong if not present
			if(params[0].destination_point.getName() == null || params[0].destination_point.getName().equals("")) {
				TRF_POI pointInfo = params[0].destination_point;
				String addressLine = AppUtils.geocodeAddress(_context,
						pointInfo.getLatLng(), false);
				if(addressLine != null) {
					params[0].destination_point.setName(addressLine);
				}
			}
			
			// The request is built from the route after both endpoints have been resolved and
			// named.
			GoogleRouteApiWS googleRouteApiWS = new GoogleRouteApiWS(
				params[0]);
			InputStream response = googleRouteApiWS
				.invokeWebService(_context);
			// A null stream skips everything below and returns null.
			if (response != null) {
	
				String output = AppUtils.readStreamToString(response);
				JSONObject object = new JSONObject(output);
	
				GoogleRouteApiParser parser = new GoogleRouteApiParser();
				List<TRF_GOOGLE_ROUTE> google_routes = parser.parse(object);
	
				// Storing happens only after the JSON has been parsed. A parse exception therefore
				// leaves the request unstored and the result null.
				if(_saveRouteInDB)
					insertAddressIntoRecentTable(params[0]);
				
				ArrayList<TRF_ROUTE> trf_routes = new ArrayList<TRF_ROUTE>();
				int size = 0;
				if (google_routes != null) {
					size = google_routes.size();
					for (int i = 0; i < size; i++) {
						TRF_ROUTE trf_route = new TRF_ROUTE();
						// Each result shares the request's endpoint objects rather than holding
						// its own.
						trf_route.starting_point = route.starting_point;
						trf_route.startTag = route.startTag;
						trf_route.destination_point = route.destination_point;
						trf_route.destinationTag = route.destinationTag;
						trf_route.destination_point.setName(route.destination_point.getName());
						trf_route.city_latlng = route.city_latlng;
						trf_route.routeName=route.routeName;
						// For example, a route summary of "Ring Road" becomes "via Ring Road".
						trf_route.via_road = "via "+ google_routes.get(i).summary;
						TRF_GOOGLE_LEGS google_legs = new TRF_GOOGLE_LEGS();
						google_legs.distance = google_routes.get(i).legs.distance;
						google_legs.duration = google_routes.get(i).legs.duration;
						trf_route.time_to_travel = google_legs.duration;
						trf_route.route_distance = google_legs.distance;
						google_legs.steps = google_routes.get(i).legs.steps;
						TRF_GOOGLE_STEPS trf_google_steps = new TRF_GOOGLE_STEPS();
						List<TRF_LATLNG> wayPoints = new ArrayList<TRF_LATLNG>();
						trf_route.directions = new ArrayList<String>();
						// Each step appends its instruction and its polyline points. The way-point
						// array is rebuilt after each step from everything gathered so far. Two
						// steps with 3 and 4 points end with a 7-point array in step order.
						for (int j = 0; j < google_legs.steps.size(); j++) {
							trf_google_steps.htmlInstruction = google_legs.steps
									.get(j).htmlInstruction;
							trf_route.directions
									.add(trf_google_steps.htmlInstruction);
							trf_google_steps.polylinePoints = google_legs.steps
									.get(j).polylinePoints;
							wayPoints.addAll(trf_google_steps.polylinePoints);
							trf_route
									.setWay_points(convertPolylineListToArrary(wayPoints));
							trf_route.setStrWayPoints(trf_google_steps.polyline);
						}
						trf_routes.add(trf_route);
					}
				}
				return trf_routes;
			}}catch(Exception e){
				e.printStackTrace();
			}
			return null;
	}

	
	/**
	 * The entry is marked favorite under the route's name only when that name is non-null,
	 * non-empty and already present according to isFavNameTaken. Otherwise it is inserted as
	 * built. A CloneNotSupportedException is printed and nothing is stored.
	 */
	private void insertAddressIntoRecentTable(TRF_ROUTE route) {
		
		RecentRoute addressStore = new RecentRoute(route);
		try {
			if (route.routeName != null && recenttable.isFavNameTaken(route.routeName)
					&& !route.routeName.equals("")) {
				// Route name taken
				addressStore.favorite = 1;
				addressStore.routeName = route.routeName;
				recenttable.insert(addressStore);
			} else {
				recenttable.insert(addressStore);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		
	}
	@Override
	protected void onPostExecute(ArrayList<TRF_ROUTE> result) {
		// The shared AppUtils.routes is overwritten with every result, including null, before any
		// listener runs.
		AppUtils.routes = result;
		if(_callback!=null){
			ResponseHolder responseHolder=new ResponseHolder();
			responseHolder.setData(result);
			// The network state is set only for a non-null result; after a failure it is left as
			// the holder's default.
			if(result!=null){
				responseHolder.setNetworkState(ConnectionState.CONNECTED);
			}
			// onRequestEnd is always called before onResponse2.
			_callback.onRequestEnd(ApiEndpoint.GOOGLE_ROUTE);
			_callback.onResponse2(responseHolder, ApiEndpoint.GOOGLE_ROUTE);
		}
		if (_activity != null && !_activity.isFinishing()) {
			_activity.dismissProgressDialog();
		}
		// A fragment takes priority over the activity. With the callback constructor both are
		// null, so only the callback hears the result.
		if (fragmentWeakRef != null) {

			fragmentWeakRef.onRoutesReceived(result);
		} else {
			if (_activity != null) {
				_activity.onRoutesLoaded(result);
			}
		}
			
	}

	/**
	 * Copies the points into an array in list order; an empty list gives a zero-length array.
	 */
	public TRF_LATLNG[] convertPolylineListToArrary(List<TRF_LATLNG> routes) {

		TRF_LATLNG[] pallets = new TRF_LATLNG[routes.size()];
		for (int count = 0; count < routes.size(); count++) {
			pallets[count] = routes.get(count);

		}
		return pallets;
	}

}
