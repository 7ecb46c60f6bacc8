/*
 * Fetches traffic polylines for the map area in view. Three string parameters build the map-data
 * web service request, with the third parsed as an integer. The response is parsed into
 * TRF_POLYLINE objects. The listener receives the list together with the ResponseHolder the
 * service filled, which also records whether the task was cancelled.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.garrerel.common.mapview.MapDataListener;
import com.garrerel.common.nio.parser.MapAsDataJSONParser;
import com.garrerel.common.nio.webService.GetMapDataWithSpeedWS;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_POLYLINE;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Async task for traffic data as per scroll on MapView
 */

public class GetTrafficDataOnScrollAsyn extends AsyncTask<String, Integer, ArrayList<TRF_POLYLINE>> {

	private MapDataListener _iMapUtils;
	/**
	 * Created in doInBackground and handed to both the web service and the listener. It is only
	 * set when parameters were supplied.
	 */
	ResponseHolder _responseHolder;

	/**
	 * Async task constructor
	 * @param mapDataListener reference to callback listener for map
	 */
	public GetTrafficDataOnScrollAsyn(MapDataListener mapDataListener) {
		_iMapUtils = mapDataListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<TRF_POLYLINE> doInBackground(String... params) {
		ArrayList<TRF_POLYLINE> mapData = new ArrayList<TRF_POLYLINE>();
		if(params != null) {
			MapAsDataJSONParser reportIncidentWsParser = new MapAsDataJSONParser();

			// params[2] must be decimal integer text such as "15". Otherwise Integer.parseInt
			// throws outside any try and the background work fails.
			GetMapDataWithSpeedWS incidentWSInstance = new GetMapDataWithSpeedWS(params[0], params[1], Integer.parseInt(params[2]));
			_responseHolder = new ResponseHolder();
			InputStream responseStream = incidentWSInstance.invokeWebService(_responseHolder);
			// A null stream gives a null list. A read or parse exception leaves the empty list
			// created above. So null means no response, and empty means nothing usable was parsed.
			if (responseStream == null) {
				mapData = null;
			} else {
				String responseString;
				try {
					responseString = AppUtils.readStreamToString(responseStream);
					mapData = reportIncidentWsParser.parseData(responseString);
				} catch (Exception e) {
				}
			}
		}

		return mapData;
	}

	@Override
	protected void onPostExecute(ArrayList<TRF_POLYLINE> mapData) {
		super.onPostExecute(mapData);
		// The cancellation state is recorded on the holder before the listener sees it.
		_responseHolder.setAsyncCancelled(isCancelled());
		_iMapUtils.onRoutesLoaded(mapData, _responseHolder);
	}
}
