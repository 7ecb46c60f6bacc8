/*
 * Posts the first TRF_REFERRER given to execute to the referral service and returns the parsed
 * result to an optional ResponseListener2. The listener is told when the request starts and ends
 * and then receives the holder, each call tagged SAVE_REFERRAL_DETAILS.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.garrerel.a.ApiEndpoint;
import com.garrerel.common.nio.parser.SaveReferrerDetailsParser;
import com.garrerel.common.nio.webService.SaveReferrerDetailsWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_REFERRER;
import com.garrerel.parking.ResponseListener2;

public class SaveReferralDetailsAsync extends AsyncTask<TRF_REFERRER, Void, ResponseHolder> {
	ResponseListener2 _callback;	

	public SaveReferralDetailsAsync(ResponseListener2 callback) {
		_callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (_callback != null)
			_callback.onRequestStart(ApiEndpoint.SAVE_REFERRAL_DETAILS);
		super.onPreExecute();
	}

	@Override
	protected ResponseHolder doInBackground(TRF_REFERRER... referrers) {
		ResponseHolder holder = new ResponseHolder();
		SaveReferrerDetailsWS request = new SaveReferrerDetailsWS(referrers[0]);
		String webServiceResponse = request.invokeWebService(holder);
		ResponseHolder holder1 = new SaveReferrerDetailsParser().parseData(webServiceResponse);
		// The network state lives on the holder the request used, so it is copied onto the
		// parser's holder before returning.
		holder1.setNetworkState(holder.getNetworkState());
		return holder1;
	}

	@Override
	protected void onPostExecute(ResponseHolder holder) {
		if (_callback != null) {
			_callback.onRequestEnd(ApiEndpoint.SAVE_REFERRAL_DETAILS);
			_callback.onResponse2(holder, ApiEndpoint.SAVE_REFERRAL_DETAILS);
		}
		super.onPostExecute(holder);
	}
}
