package com.garrerel.util;

import android.content.Context;
import android.os.AsyncTask;

import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.common.log.Logger;

import geo.polygon.Polygon;
import geo.polygon.PolygonPoint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the city outlines from the asset city_outlines.json into AppUtils.cityIdMap, then sets
 * AppUtils.cityId. The asset is an array of {"cityId": id, "outline": [[lat, lng], ...]}; the ids
 * are those of R.array.supported_cities_ids and each outline is the box TRF_IS_SUPPORTED gives the
 * city, so findCityId and checkIfSupported agree. Points are (lat, lng), as findCityId is called.
 */
final class CityIdLoaderTask extends AsyncTask<String, Void, Map<Integer, Polygon>> {

	private static final String OUTLINES_ASSET = "city_outlines.json";

	final Context context;
	private Integer givenCityId;

	CityIdLoaderTask(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * params[0] is the city id to keep when no location is known (or no outline could be read).
	 * Returns null when the asset is missing or is not valid JSON; a city whose outline is
	 * unreadable or has fewer than 3 points is left out.
	 */
	@Override
	protected Map<Integer, Polygon> doInBackground(String... params) {
		if (params != null && params.length > 0 && params[0] != null) {
			try {
				givenCityId = Integer.valueOf(params[0].trim());
			} catch (NumberFormatException e) {
				givenCityId = null;
			}
		}
		try {
			String json = AppUtils.readStreamToString(context.getAssets().open(OUTLINES_ASSET));
			JSONArray cities = new JSONArray(json);
			// Kept in file order: findCityId takes the first outline that holds the point.
			Map<Integer, Polygon> polygons = new LinkedHashMap<Integer, Polygon>();
			for (int i = 0; i < cities.length(); i++) {
				try {
					JSONObject city = cities.getJSONObject(i);
					JSONArray outline = city.getJSONArray("outline");
					List<PolygonPoint> points = new ArrayList<PolygonPoint>();
					for (int j = 0; j < outline.length(); j++) {
						JSONArray point = outline.getJSONArray(j);
						points.add(new PolygonPoint(point.getDouble(0), point.getDouble(1)));
					}
					polygons.put(city.getInt("cityId"), new Polygon(points));
				} catch (Exception e) {
					Logger.errorWithCause("CityIdLoaderTask", "Skipped city outline " + i + ": ", e);
				}
			}
			return polygons;
		} catch (Exception e) {
			Logger.errorWithCause("CityIdLoaderTask", "City outlines not loaded: ", e);
			return null;
		}
	}

	/**
	 * Runs on the UI thread, so the map is swapped in whole. With outlines and a current location
	 * the id comes from the location (-1 outside every city); otherwise the given id is used.
	 */
	@Override
	protected void onPostExecute(Map<Integer, Polygon> polygons) {
		if (polygons != null) {
			AppUtils.cityIdMap = polygons;
		}
		if (AppUtils.cityIdMap != null && GarrerelLocationProvider.currentLocation != null) {
			AppUtils.updateCityIdFromLocation();
		} else if (givenCityId != null) {
			AppUtils.cityId = givenCityId;
		}
	}
}
