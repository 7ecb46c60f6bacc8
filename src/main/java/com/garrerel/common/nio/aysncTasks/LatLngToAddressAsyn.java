/*
 * Looks up a point's address off the main thread and hands the named point back to the activity.
 * The flow runs from onPreExecute, which may open a progress dialog, to doInBackground, which
 * fetches the address, to onPostExecute or onCancelled, which close that dialog. The dialog is
 * opened and closed only when showLoader was set.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.core.TRF_POI;
import com.garrerel.util.AppUtils;

/**
 * Looks up the address of a point and hands the point, named with it, to the activity's showPoi.
 * A failed lookup names the point "".
 */
public class LatLngToAddressAsyn extends AsyncTask<Void, Integer, TRF_POI> {

	private BaseActivity _activity;
	private TRF_POI _poi;
	private Boolean _showLoader;

	public LatLngToAddressAsyn(BaseActivity activity, TRF_POI poi, boolean showLoader) {
		_activity = activity;
		_poi = poi;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is opened only for an activity that is not finishing.
		if (_activity != null && !_activity.isFinishing() && _showLoader) {
			_activity.showProgressForTask(this);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		if (_activity != null && _showLoader) {
			_activity.dismissProgressDialog();
		}
		super.onCancelled();
	}

	@Override
	protected TRF_POI doInBackground(Void... params) {
		String address = AppUtils.getAddressFromLatLng(_activity, _poi.getLatLng(), false);
		// The point passed to the constructor is renamed in place and returned, so any other
		// reference to it also sees the new name.
		_poi.setName(address == null ? "" : address);
		return _poi;
	}

	@Override
	protected void onPostExecute(TRF_POI poi) {
		super.onPostExecute(poi);
		if (_activity != null && _showLoader) {
			_activity.dismissProgressDialog();
		}
		// Closing the dialog above does not check isFinishing. The callback, however, is skipped
		// once the activity is finishing.
		if (_activity != null && !_activity.isFinishing()) {
			_activity.showPoi(poi);
		}
	}
}
