/*
 * Fetches referrer details for a TRF_REFERRER in the background and passes the parsed
 * ResponseHolder to a ResponseListener2 under GET_REFERRAL_DETAILS.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.garrerel.parking.ResponseListener2;
import com.garrerel.common.nio.parser.GetReferrerDetailsParser;
import com.garrerel.common.nio.webService.GetReferrerDetailsWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;
import com.garrerel.a.ApiEndpoint;

public class GetReferralDetailsAsync extends AsyncTask<TRF_REFERRER, Void, ResponseHolder>
{
	ResponseListener2 _callback;

	public GetReferralDetailsAsync(ResponseListener2 callback)
	{
		_callback = callback;
	}

	@Override
	protected void onPreExecute()
	{
		// The callback is used here without a null check, and again for onRequestEnd in
		// onPostExecute, so it has to be non-null.
		_callback.onRequestStart(ApiEndpoint.GET_REFERRAL_DETAILS);
		super.onPreExecute();

	}

	@Override
	protected ResponseHolder doInBackground(TRF_REFERRER... params)
	{
		// Receives the network state from the call. That state is copied onto the parser's holder
		// because the parser builds a fresh one.
		ResponseHolder holder = new ResponseHolder();
		String data = new GetReferrerDetailsWS(params[0]).invokeWebService(holder);

		ResponseHolder parsed = new GetReferrerDetailsParser().parseData(data);
		parsed.setNetworkState(holder.getNetworkState());
		return parsed;
	}

	@Override
	protected void onPostExecute(ResponseHolder data)
	{
		_callback.onRequestEnd(ApiEndpoint.GET_REFERRAL_DETAILS);
		if(_callback!=null)
			_callback.onResponse2(data, ApiEndpoint.GET_REFERRAL_DETAILS);
		super.onPostExecute(data);
	}
}
