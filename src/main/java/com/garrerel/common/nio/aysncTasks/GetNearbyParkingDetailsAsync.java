/*
 * Fetches nearby parking for a TRF_PARKING_REQUEST in the background and reports the parsed
 * ResponseHolder to a ResponseListener2 under GET_NEARBY_PARKING, wrapped in onRequestStart and
 * onRequestEnd.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.garrerel.parking.ResponseListener2;
import com.garrerel.common.nio.parser.GetNearbyParkingParser;
import com.garrerel.common.nio.webService.GetNearbyParkingWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING_REQUEST;
import com.garrerel.a.ApiEndpoint;

public class GetNearbyParkingDetailsAsync extends AsyncTask<TRF_PARKING_REQUEST,Void,ResponseHolder>
{

	ApiEndpoint _webmethod = ApiEndpoint.GET_NEARBY_PARKING;
	ResponseListener2 _callback;

	public GetNearbyParkingDetailsAsync(ResponseListener2 callback)
	{
		_callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		if(_callback!=null)
			_callback.onRequestStart(_webmethod);

		super.onPreExecute();
	}

	@Override
	protected ResponseHolder doInBackground(TRF_PARKING_REQUEST... params)
	{
		// This holder only collects the network state set by the web service call. The parser
		// builds the holder that is returned, and the state and the request's location are copied
		// onto it.
		ResponseHolder holder = new ResponseHolder();
		String data = new GetNearbyParkingWS(params[0]).invokeWebService(holder);
		ResponseHolder parsed = new GetNearbyParkingParser().parseData(data);
		parsed.setExtraData(params[0].getLocation());
		parsed.setNetworkState(holder.getNetworkState());
		return parsed;
	}

	@Override
	protected void onPostExecute(ResponseHolder data)
	{
		// With a null callback both the end and response notifications are skipped, so the result
		// goes nowhere.
		if(_callback!=null)
		{
			_callback.onRequestEnd(_webmethod);
			_callback.onResponse2(data, _webmethod);
		}
		super.onPostExecute(data);
	}
}
