/*
 * Fills in missing coordinates of a point of interest in the background and passes it to the city
 * search activity's applyLocation.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.CitySearchActivity;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.core.TRF_POI;

public class GetLatLngFromPlace extends AsyncTask<TRF_POI, Integer, TRF_POI>
{
	private CitySearchActivity _activity;

	public GetLatLngFromPlace(CitySearchActivity activity)
	{
		_activity = activity;
	}

	@Override
	protected TRF_POI doInBackground(TRF_POI... params)
	{

		// Resolve the coordinates if they are not set
		if (params[0].getLatLng() == null || params[0].getLatLng().lat == 0d || params[0].getLatLng().lng == 0d) {


			// Reached when the LatLng is null or lat or lng is exactly 0. Only the resolved LatLng
			// is copied, so the other fields of params[0] stay as given. A null resolution passes
			// the POI on unchanged.
			TRF_POI poiResolved = PlaceSearchAdapter.resolveLocation(params[0]);

			if (poiResolved != null)
				params[0].setLatlng(poiResolved.getLatLng());

		}
		return params[0];
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(TRF_POI poi)
	{
		super.onPostExecute(poi);

		// An exception from applyLocation is printed and swallowed.
		try
		{
			_activity.applyLocation(poi);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
