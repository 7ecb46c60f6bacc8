/*
 * Prepares a user-requested route on a background thread. Each endpoint is checked in turn. If it
 * has no usable coordinates and no place id, it is resolved through PlaceSearchAdapter. If it then
 * still has no name, it is named by reverse geocoding its coordinates. When the two endpoint names
 * differ, the route is written to RecentRouteStore as a recent entry. The result then goes to the
 * fragment when one was given, else to the activity's onRouteSelected.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.SearchRouteFragment;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.database.RecentRouteStore;
import com.garrerel.common.database.TagStore;
import com.garrerel.common.log.Logger;
import com.garrerel.common.mapview.MapDataListener;
import com.garrerel.core.RouteObjectHolder;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_ROUTE;
import com.garrerel.util.AppUtils;

/**
 * async task which processes a user requested route and stores it in {@link RecentRouteStore}
 */
public class GetRoutedataAsyn extends AsyncTask<TRF_ROUTE, Integer, TRF_ROUTE> {
	/**
	 * Serves as the context for reverse geocoding and as the receiver of the result when no
	 * fragment was supplied.
	 */
	private BaseActivity _activity;
	RecentRouteStore recenttable;
	/**
	 * Holds a plain reference to the fragment. When it is null, results go to the activity
	 * instead, and doInBackground logs the start coordinates.
	 */
	private SearchRouteFragment fragmentWeakRef;
TagStore tagsTable;
	
	/**
	 * creates task which performs routing operation
	 * @param fragment fragment which receives the result
	 * @param activity 
	 */
	public GetRoutedataAsyn(SearchRouteFragment fragment,BaseActivity activity) {
		_activity = activity;
		recenttable=new RecentRouteStore(activity);
		fragmentWeakRef = fragment;
	}

	/**
	 * Async task constructor
	 * @param activity activity which receives the result
	 */
	public GetRoutedataAsyn(BaseActivity activity) {
		recenttable=new RecentRouteStore(activity);
		_activity = activity;
	}

	/**
	 * Async task constructor 
	 * @param activity activity which receives the result
	 * @param mapDataListener reference to callback listener for map
	 */
	public GetRoutedataAsyn(BaseActivity activity, MapDataListener mapDataListener) {
		_activity = activity;
		recenttable=new RecentRouteStore(activity);
	}

	@Override
	protected void onPreExecute() {

		try {
			if (_activity != null && !_activity.isFinishing()) {
			}

		} catch (Exception ex) {
		
		}
		Logger.debug("", "onPreExecute");
		super.onPreExecute();

	}

	@Override
	protected void onCancelled() {
		

		if (_activity != null && !_activity.isFinishing()) {
		}
		super.onCancelled();

	}
	@Override
	protected TRF_ROUTE doInBackground(TRF_ROUTE... params) {
		TRF_ROUTE trf_route=null;
		try {

			// The start coordinates are logged only when there is no fragment.
			if(fragmentWeakRef==null){
				Logger.debug("doInBackground", String.valueOf(params[0].starting_point.getLatLng()));
			}
			
			
			
			// A lookup runs only when the coordinates are missing or either component is exactly
			// 0.0, and the place id is null or empty. For example, lat 12.9 and lng 0.0 with an
			// empty place id triggers resolution, but the same point with a place id does not. A
			// null lookup result keeps the original point.
			if(((params[0].starting_point.getLatLng()==null||params[0].starting_point.getLatLng().lat==0.0||params[0].starting_point.getLatLng().lng==0.0)&&(params[0].starting_point.placeId==null||params[0].starting_point.placeId.isEmpty()))){
				TRF_POI result=PlaceSearchAdapter.resolveLocation(params[0].starting_point);
				if(result!=null){
					params[0].starting_point=result;
				}
			
			}

		
			//fetching address 1 from latlong if not present
			if(params[0].starting_point.getName() == null || params[0].starting_point.getName().equals("")) {
				TRF_POI pointInfo = params[0].starting_point;
				// If geocoding returns null, the name stays as it was. A null name makes the
				// equality check below throw, and the outer catch then leaves the result null.
				String addressLine = AppUtils.geocodeAddress(_activity,
						pointInfo.getLatLng(), false);
				if(addressLine != null) {
						params[0].starting_point.setName(addressLine);
				}
			}
		
		
			
			
			
			// The destination gets the same rule as the start: it is resolved only when its
			// coordinates are missing or zero and it has no place id.
			if(((params[0].destination_point.getLatLng()==null||params[0].destination_point.getLatLng().lat==0.0||params[0].destination_point.getLatLng().lng==0.0)&&(params[0].destination_point.placeId==null||params[0].destination_point.placeId.isEmpty()))){
				TRF_POI result=PlaceSearchAdapter.resolveLocation(params[0].destination_point);
				if(result!=null){
					params[0].destination_point=result;
				}
			}

			//fetching address 1 from latlong if not present
			if(params[0].destination_point.getName() == null || params[0].destination_point.getName().equals("")) {
				TRF_POI pointInfo = params[0].destination_point;
				String addressLine = AppUtils.geocodeAddress(_activity,
						pointInfo.getLatLng(), false);
				if(addressLine != null) {
					params[0].destination_point.setName(addressLine);
				}
			}

			// The names are compared case-sensitively. If both are "Central Station", nothing is
			// stored, and the route is still returned as it stands.
			if (params[0].starting_point.getName().equals(params[0].destination_point.getName())) {
				RouteObjectHolder result = new RouteObjectHolder();
				String str = "Same source and destination";
				result.setInfoMsg(str);
				trf_route = params[0];
				
			}else{
				
				// The route is returned even when storing it throws, so a database failure does
				// not block the caller.
				try {
					insertAddressIntoRecentTable(params[0]);
					trf_route = params[0];
				} catch (Exception e) {
					e.printStackTrace();
					trf_route = params[0];
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return trf_route;

	}

	/**
	 * Wraps the route in a RecentRoute marked recent. It also marks the entry favorite when its
	 * name equals "Home - Work" ignoring case, so "home - work" qualifies too. A
	 * CloneNotSupportedException inside the try is printed, and the route is left unstored.
	 */
	private void insertAddressIntoRecentTable(TRF_ROUTE route) {
		
		RecentRoute addressStore = new RecentRoute(route);
		try {
			addressStore.recent=1;
			if(addressStore.getRouteName()!=null&&addressStore.getRouteName().equalsIgnoreCase("Home - Work")){
				addressStore.favorite=1;
			}
				recenttable.insert(addressStore);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		
	}

	/**
	 * A non-null route goes to the fragment's onRouteResult, or to the activity's onRouteSelected
	 * when there is no fragment. A null result reaches only a fragment, as null. Any exception
	 * thrown by these callbacks is swallowed.
	 */
	@Override
	protected void onPostExecute(TRF_ROUTE result) {

		try {
			if (_activity != null && !_activity.isFinishing()) {
			}

			// update route list here

			if (result != null) {
				if (fragmentWeakRef != null) {
					fragmentWeakRef.onRouteResult(result);
				} else {
					if (_activity != null) {
						_activity.onRouteSelected(result);
					}
				}
				


			} else {
				if (fragmentWeakRef != null) {
					fragmentWeakRef.onRouteResult(null);
				}
			
			}
		} catch (Exception ex) {
			
		}
		super.onPostExecute(result);
	}

	
}
