/*
 * Turns a coordinate into a string through AppUtils.geocodeAddress in the background and reports
 * it to an activity or to a ResponseListener2, depending on the constructor used. The activity
 * path shows and dismisses a progress indicator and passes the text to onTextChanged2. The
 * listener path wraps the request in onRequestStart and onRequestEnd and sends the text inside a
 * ResponseHolder.
 */
package com.garrerel.common.nio.aysncTasks;

import android.content.Context;
import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.parking.ResponseListener2;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.a.ApiEndpoint;
import com.garrerel.a.ConnectionState;
import com.garrerel.util.AppUtils;

public class GetGeoArea extends AsyncTask<TRF_LATLNG,Integer,String>
{
	ResponseListener2 _iResponseCallback;
	BaseActivity _activity;
	Context _context;


	public GetGeoArea(BaseActivity activity)
	{
		_activity = activity;
		// The activity is also the Context used for geocoding.
		_context = _activity;
	}

	public GetGeoArea(ResponseListener2 responseCallback, Context context)
	{
		_context = context;
		_iResponseCallback = responseCallback;
	}

	@Override
	protected void onPreExecute()
	{
		if (_activity != null)
		{
			_activity.showProgressForTask(GetGeoArea.this);
		}
		if (_iResponseCallback != null)
		{
			_iResponseCallback.onRequestStart(ApiEndpoint.GET_GEO_AREA);
		}

		super.onPreExecute();
	}

	@Override
	protected String doInBackground(TRF_LATLNG... params)
	{

		// Only the first coordinate is geocoded.
		return AppUtils.geocodeAddress(_context,params[0],false);

	}

	@Override
	protected void onPostExecute(String s)
	{
		if (_activity != null)
		{
			_activity.dismissProgressDialog();
			_activity.onTextChanged2(s);
		}

		if (_iResponseCallback != null)
		{
			_iResponseCallback.onRequestEnd(ApiEndpoint.GET_GEO_AREA);
			ResponseHolder holder = new ResponseHolder();

			// A null string is reported as NOT_CONNECTED and any other as CONNECTED, so this
			// holder does not tell a failed geocode apart from a missing network.
			if (s == null)
			{
				holder.setNetworkState(ConnectionState.NOT_CONNECTED);


			} else
			{
				holder.setNetworkState(ConnectionState.CONNECTED);


			}

			holder.setData(s);
			_iResponseCallback.onResponse2(holder, ApiEndpoint.GET_GEO_AREA);
		}
		super.onPostExecute(s);
	}
}
