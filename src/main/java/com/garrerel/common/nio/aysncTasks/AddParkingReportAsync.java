/*
 * Submits one parking report for a user and reports the start, the end and the parsed response to
 * an optional listener, each tagged with the ADD_PARKING_REPORT endpoint. The web service records
 * the network state in a holder, and that state is copied onto the holder the parser returns.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.nio.parser.AddParkingReportParser;
import com.garrerel.common.nio.webService.AddParkingReportWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.parking.ResponseListener2;

public class AddParkingReportAsync extends AsyncTask<TRF_PARKING, Void, ResponseHolder> {

	ResponseListener2 _callback;
	String _userId;

	public AddParkingReportAsync(String userId, ResponseListener2 callback){
		_userId = userId;
		_callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if(_callback != null)
			_callback.onRequestStart(ApiEndpoint.ADD_PARKING_REPORT);
		super.onPreExecute();
	}

	@Override
	protected ResponseHolder doInBackground(TRF_PARKING... parkings) {
		ResponseHolder holder = new ResponseHolder();
		AddParkingReportWS ws 		= new AddParkingReportWS(parkings[0], _userId);
		String data				 	= ws.invokeWebService(holder);
		AddParkingReportParser ps 	= new AddParkingReportParser();
		ResponseHolder result		= ps.parseData(data);
		// The parser builds a new holder, so without this copy the network state from the call
		// would be lost.
		result.setNetworkState(holder.getNetworkState());
		return result;
	}

	@Override
	protected void onPostExecute(ResponseHolder result) {
		if(_callback != null){
			_callback.onRequestEnd(ApiEndpoint.ADD_PARKING_REPORT);
			_callback.onResponse2(result, ApiEndpoint.ADD_PARKING_REPORT);
		}
		super.onPostExecute(result);
	}
}
