/*
 * Loads traffic alerts for the two bound strings in params[0] and params[1] on a background thread
 * and hands the parsed list to a MapDataListener on the main thread. The listener sits in a static
 * field, so every instance shares it and the latest constructor call decides who gets results.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.mapview.MapDataListener;
import com.garrerel.common.nio.parser.AlertsParser;
import com.garrerel.common.nio.webService.AlertsByBoundWS;
import com.garrerel.core.TRF_ALERT;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class GetAlertsByBoundOnScrollAsyn extends AsyncTask
		<String, Integer, ArrayList<TRF_ALERT>>
{


	private static MapDataListener _iMapUtils;
	private BaseActivity _activity;

	public GetAlertsByBoundOnScrollAsyn(BaseActivity activity, MapDataListener iMapUtils)
	{
		_activity = activity;
		_iMapUtils = iMapUtils;

	}

	@Override
	protected ArrayList<TRF_ALERT> doInBackground(String... params)
	{
		if (params != null)
		{
			AlertsParser _parser = new AlertsParser();
			// Every request is sent with an empty timestamp.
			String timestamp = "";
			InputStream is = null;
			is = new AlertsByBoundWS(params[0], params[1], timestamp).invokeWebservice();
			if (is != null)
			{

				try
				{
					String responsedata = AppUtils.readStreamToString(is);

					return _parser.parseData(responsedata);


				} catch (Exception e)
				{
				}


			}

		}
		// Reached when params is null, the stream is null or reading and parsing throws; the
		// listener then receives null.
		return null;
	}


	@Override
	protected void onPostExecute(ArrayList<TRF_ALERT> trf_alertArrayList)
	{
		super.onPostExecute(trf_alertArrayList);
		if(_iMapUtils!=null)
		{
			_iMapUtils.onAlertsLoaded(trf_alertArrayList);
		}



	}
}
