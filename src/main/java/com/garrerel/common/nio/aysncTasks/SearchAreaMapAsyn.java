package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.adapter.PlaceSearchAdapter;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_POI;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.util.AppUtils;

/**
 * Looks up the given area name and delivers the resulting POI.
 */
public class SearchAreaMapAsyn extends AsyncTask<String, Integer, TRF_POI> {
	BaseActivity _activity;

	String areaName="";
	ResponseListener2 _callback=null;
	public SearchAreaMapAsyn(BaseActivity activity, ResponseListener2 callback) {
		_callback = callback;
		_activity = activity;
	}
	public SearchAreaMapAsyn(BaseActivity activity) {
		this(activity, null);
	}

	@Override
	protected void onPreExecute() {
		// If the activity is missing or finishing, nothing is checked and the task runs as normal.
		// When offline, a callback gets a holder with null data; in either case the task is
		// cancelled, so onPostExecute is not reached.
		if (_activity == null || _activity.isFinishing())
			;
		else if (!AppUtils.isNetworkConnected(_activity)) {
			if(_callback != null){
				ResponseHolder holder = new ResponseHolder();
				holder.setData(null);
				_callback.onResponse2(holder, ApiEndpoint.SEARCH_AREA_ON_MAP);
				cancel(true);
				return;
			}else
				cancel(true);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected TRF_POI doInBackground(String... params) {
		// Only the first parameter is read. It is kept in a field so onPostExecute can pass it on
		// with the POI.
		this.areaName = params[0];
		TRF_POI mappedTo = PlaceSearchAdapter.resolveLocation(new TRF_POI(areaName));
		return mappedTo == null ? null : mappedTo;
	}

	@Override
	protected void onPostExecute(TRF_POI poi) {
		// A callback gets the POI even when null. Without one, the activity gets it only when
		// non-null and the activity is alive.
		if(_callback!=null){
			ResponseHolder holder = new ResponseHolder();
			holder.setData(poi);
			_callback.onResponse2(holder, ApiEndpoint.SEARCH_AREA_ON_MAP);
		}else {
			if(_activity == null || _activity.isFinishing() || poi == null)
				;
			else
				_activity.onPoiAction(poi, areaName);
			super.onPostExecute(poi);
		}
	}
	
}
