/*
 * Posts a parking-issue report built from the feedback and user id given to the constructor and
 * the TRF_PARKING given to execute. If a callback is set, it gets onRequestStart before the
 * request. After the request it gets onRequestEnd and then onResponse2 with the parsed holder,
 * each call tagged REPORT_PARKING_ISSUE.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.nio.parser.ReportParkingIssueParser;
import com.garrerel.common.nio.webService.ReportParkingIssueWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.parking.ResponseListener2;

public class ReportParkingIssueAsync extends AsyncTask<TRF_PARKING, Void, ResponseHolder>{
	ResponseListener2 _callback;
	String _feedback, _userId;
	
	public ReportParkingIssueAsync(String feedback, String userId, ResponseListener2 callback)
	{
		_feedback = feedback;
		_userId = userId;
		_callback = callback;		
	}
	@Override
	protected void onPreExecute() {
		if(_callback != null)
			_callback.onRequestStart(ApiEndpoint.REPORT_PARKING_ISSUE);
		super.onPreExecute();
	}
	@Override
	protected ResponseHolder doInBackground(TRF_PARKING... params) {
		ResponseHolder holder = new ResponseHolder();
		ReportParkingIssueWS request = new ReportParkingIssueWS(_feedback, params[0], _userId);
		String webServiceResponse = request.invokeWebService(holder);
		ResponseHolder holder1 = new ReportParkingIssueParser().parseData(webServiceResponse);
		// The parser builds its own holder, so the network state the request recorded is copied
		// into it.
		holder1.setNetworkState(holder.getNetworkState());
		return holder1;
	}

	@Override
	protected void onPostExecute(ResponseHolder holder) {
		if(_callback != null)
		{
			_callback.onRequestEnd(ApiEndpoint.REPORT_PARKING_ISSUE);
			_callback.onResponse2(holder, ApiEndpoint.REPORT_PARKING_ISSUE);
		}
		super.onPostExecute(holder);
	}
	
}
