/*
 * Saves a route as a favourite, or as the home-to-work route, both locally and on the server.
 * doInBackground fills in missing addresses and coordinates and builds the request JSON with
 * createJson. It stores a non-home/work route locally, then sends the request, retrying on an
 * empty reply. The parsed RecentRoute supplies the server's preference id, which onPostExecute
 * writes back before storing the route in preferences or the favourites list and telling the
 * activity.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.RecentRoute;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.JsonUtils;
import com.garrerel.common.nio.parser.SaveFaveRouteParser;
import com.garrerel.common.nio.webService.SaveFavRouteWS;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.core.FavRouteLocationObject;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.SaveFavRouteRequest;
import com.garrerel.core.TRF_POI;
import com.garrerel.core.TRF_TAG_ROUTE;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SaveFavRouteAsyncTask extends AsyncTask<RecentRoute, Integer, RecentRoute> {

	private BaseActivity _activity;
	/**
	 * Shared by all three phases: set in doInBackground, read and changed by createJson, and
	 * finished in onPostExecute.
	 */
	private RecentRoute recentTableObj;

	/**
	 * True for the home-to-work route, which is stored in preferences instead of the favourites
	 * list.
	 */
	private boolean isHomeWork=false;
	
	/**
	 * Last raw server reply. It is kept across attempts because the loop condition tests it.
	 */
	private String data;
	
	
	
	public SaveFavRouteAsyncTask(BaseActivity activity, boolean isHomeWork) {
		_activity = activity;

		this.isHomeWork = isHomeWork;
	}

	@Override
	protected void onPreExecute() {
		try {
			if (_activity != null && !_activity.isFinishing()) {
				
			}
		} catch (Exception e) {
			e.printStackTrace();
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
	protected RecentRoute doInBackground(RecentRoute... params) {
		int counter = 0;
		RecentRoute result = null;
		try {
			
			recentTableObj = params[0];
			
			
			// At most three attempts. Example: empty replies on attempts 1 and 2 each sleep a
			// minute and retry; an empty reply on attempt 3 still sleeps before the loop ends at
			// counter 3, so the worst case waits three minutes.
			do {

				counter++;

				// Missing addresses are filled by reverse geocoding the stored coordinates; a null
				// geocode keeps the blank address.
				if (recentTableObj.fromAddress == null || recentTableObj.fromAddress.equals("")) {
					String value = AppUtils.geocodeAddress(_activity, recentTableObj.fromLatLng, false);
					if (value != null)
						recentTableObj.setFromAddress(value);

				}

				if (recentTableObj.toAddress == null || recentTableObj.toAddress.equals("")) {
					String value = AppUtils.geocodeAddress(_activity, recentTableObj.toLatLng, false);
					if (value != null)
						recentTableObj.setToAddress(value);

				}

				// resolve coordinates for going from and going to when no place id is known
				if ((recentTableObj.fromPlaceId == null || recentTableObj.fromPlaceId.isEmpty())
						&& (recentTableObj.fromLatLng == null || recentTableObj.fromLatLng.lat == 0.0 || recentTableObj.fromLatLng.lng == 0.0)) {
					
					// Coordinates count as missing when absent or when either component is exactly
					// 0.0. With no place id, the address text is resolved to a point, and a failed
					// lookup leaves the old coordinates.
					TRF_POI poi = new TRF_POI();
					poi.setName(recentTableObj.getFromAddress());
					
					TRF_POI newPOI = PlaceSearchAdapter.resolveLocation(poi);
					if (newPOI != null)
					{
						recentTableObj.fromLatLng = (newPOI).getLatLng();
					}
				
				}

				if ((recentTableObj.toPlaceId == null || recentTableObj.toPlaceId.isEmpty())
						&& (recentTableObj.toLatLng == null || recentTableObj.toLatLng.lat == 0.0 || recentTableObj.toLatLng.lng == 0.0)) {
					
					{
						TRF_POI poi = new TRF_POI();
						poi.setName(recentTableObj.getToAddress());

						TRF_POI newPOI = PlaceSearchAdapter.resolveLocation(poi);
						if (newPOI != null) {
							recentTableObj.toLatLng = (newPOI).getLatLng();
						}

					}
				}

				// Rebuilt on every attempt after the lookups above, so it reflects the latest
				// route fields.
				String json = createJson();

				// The local save happens once, on the first attempt, before the network call. A
				// home/work route is not saved to the favourites list.
				if (!isHomeWork && counter == 1)
					TRFDrawerMainActivity.favoriteRoutes.insert(recentTableObj);

				ResponseHolder holder = new ResponseHolder();
				// Each attempt gets a fresh holder; only the reply string is used.
				data = new SaveFavRouteWS(json).invokeWebService(holder);

				if (data == null || data.isEmpty()) {

					Thread.sleep(1000 * 60);// sleep for one min
				}

			} while ((((data == null || data.isEmpty()) && counter < 3)));

			SaveFaveRouteParser parser = new SaveFaveRouteParser();
			// Parses whatever the last attempt returned, including a null or empty reply after
			// three failures. Exceptions are printed and give a null result.
			result = parser.parseData(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

/**
 * Must run after doInBackground has set recentTableObj. It builds one SaveFavRouteRequest with the
 * device, user and preference ids and a list of key/value props, wraps it as the only element of
 * TRF_TAG_ROUTE.data and serializes it.
 */
public String createJson(){
		
		
		TRF_TAG_ROUTE mMyRouteData=new TRF_TAG_ROUTE();
		
		GarrerelApplication app=new GarrerelApplication().getInstance();
		
		String mDeviceId=app.getAppDeviceId();

		String mUserId=app.getAppUserId();
		

		SaveFavRouteRequest request = new SaveFavRouteRequest();
		
		request.device_id = mDeviceId;
		
		request.preference_id = recentTableObj.getPreferenceId();
		
		request.user_id = mUserId;
			List<FavRouteLocationObject> locList = new ArrayList<FavRouteLocationObject>();
			FavRouteLocationObject locObj = new FavRouteLocationObject();
			// SOURCE, DESTINATION and TAG are always added, even when their values are null or
			// blank.
			locObj.createKeyValuePair("SOURCE",recentTableObj.fromAddress);
			locList.add(locObj);


			FavRouteLocationObject locObj1 = new FavRouteLocationObject();
			locObj1.createKeyValuePair("DESTINATION",recentTableObj.toAddress);
			locList.add(locObj1);

			FavRouteLocationObject locObj2 = new FavRouteLocationObject();
			locObj2.createKeyValuePair("TAG",recentTableObj.routeName);
			locList.add(locObj2);


			if(recentTableObj.fromPlaceId != null && !recentTableObj.fromPlaceId.equals(""))
			{

				FavRouteLocationObject locObj3 = new FavRouteLocationObject();
				locObj3.createKeyValuePair("SOURCE_PLACE_ID",recentTableObj.fromPlaceId);
				locList.add(locObj3);
			}
			else
			{
				// Side effect: a null place id on the route is normalized to an empty string,
				// which onPostExecute later stores.
				recentTableObj.setFromPlaceId("");
			}

			if(recentTableObj.toPlaceId != null  && !recentTableObj.toPlaceId.equals(""))
			{
				FavRouteLocationObject locObj4 = new FavRouteLocationObject();
				locObj4.createKeyValuePair("DESTINATION_PLACE_ID",recentTableObj.toPlaceId);
				locList.add(locObj4);
			}else
			{
				recentTableObj.setToPlaceId("");
			}

			// Coordinates are sent only when both components are nonzero, matching the
			// missing-coordinate test in doInBackground.
			if(recentTableObj.fromLatLng != null && !(recentTableObj.fromLatLng.lat==0.0 || recentTableObj.fromLatLng.lng==0.0))
			{
				String from_coordinate = recentTableObj.fromLatLng.toString();

				FavRouteLocationObject locObj5 = new FavRouteLocationObject();
				locObj5.createKeyValuePair("SOURCE_COORDINATE",from_coordinate);
				locList.add(locObj5);
			}
			
			if(recentTableObj.toLatLng != null && !(recentTableObj.toLatLng.lat==0.0 || recentTableObj.toLatLng.lng==0.0))
			{
				String toCoordinate = recentTableObj.toLatLng.toString();

				FavRouteLocationObject locObj8 = new FavRouteLocationObject();
				locObj8.createKeyValuePair("DESTINATION_COORDINA",toCoordinate);
				locList.add(locObj8);
			}


			FavRouteLocationObject locObj9 = new FavRouteLocationObject();
			// Always the last prop, marking the entry as a favourite route whatever isHomeWork is.
			locObj9.createKeyValuePair("preference_type","FAVOURITE_ROUTE");
			locList.add(locObj9);

		request.prop = locList;
		
		List<SaveFavRouteRequest> listFavRoutRequests=new ArrayList<>();
		listFavRoutRequests.add(request);
		
		mMyRouteData.data=listFavRoutRequests;
		
		return JsonUtils.toJsonObj(mMyRouteData);
	}

	@Override
	protected void onPostExecute(RecentRoute result) {

		try {

			if (result != null) {
				// The server's preference id is copied onto the route before it is stored, so
				// later saves refer to the same entry.
				recentTableObj.setPreferenceId(result.getPreferenceId());
				if (isHomeWork) {
					String json = AppUtils.buildRouteJson(recentTableObj.routeName, recentTableObj.fromAddress, recentTableObj.fromPlaceId, recentTableObj.toAddress, recentTableObj.toPlaceId, recentTableObj.preferenceId, recentTableObj.fromLatLng, recentTableObj.toLatLng);
						// Home/work routes are kept as one JSON string under a fixed preference
						// key, replacing any earlier one.
						AppPreferences.setString(_activity, "tag_home_to_work_favorite_route", json);
				} else {
					// Non-home/work routes were already inserted once on the first attempt; this
					// inserts the route again, now carrying the preference id.
					TRFDrawerMainActivity.favoriteRoutes.insert(recentTableObj);
				}

			}
			// Reached even when the result is null, so the activity must handle a route without a
			// server preference id.
			_activity.onItemUpdated(recentTableObj, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}
}
