/*
 * Loads the timeline alerts for a road area, given two strings, and delivers them to either a
 * fragment or a map activity. Each constructor sets one target. The background step uses that
 * target as the context for the web service call, and onPostExecute hands the list, possibly null,
 * back to it. The response stream is read into a string and parsed into timeline entries.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.fragments.custom.TRFFragment;
import com.evnelia.map.TRFDrawerMainActivity;
import com.evnelia.map.TRFMapActivity;
import com.garrerel.common.nio.parser.LoadMoreParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.AlertsByRoadAreaWS;
import com.garrerel.core.TRFSocialTimeline;

import java.io.InputStream;
import java.util.ArrayList;

public class AlertRoadAreaAsync extends AsyncTask<String, Integer, ArrayList<TRFSocialTimeline>> {

	private TRFMapActivity _trfactivity;
	private TRFDrawerMainActivity _activity;
	private TRFFragment _weak_activity_frag;
	private Boolean _showLoader;

	public AlertRoadAreaAsync(TRFFragment context, boolean showLoader) {
		_weak_activity_frag = context;
		_showLoader = showLoader;
	}

	public AlertRoadAreaAsync(TRFMapActivity context, boolean showLoader) {
		_trfactivity = context;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		if(_activity != null && !_activity.isFinishing() && _showLoader )
			_activity.showProgressForTask(this);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		if(_showLoader && _activity != null)
			_activity.dismissProgressDialog();
		super.onCancelled();
	}

	@Override
	protected ArrayList<TRFSocialTimeline> doInBackground(String... timelineinst) {
		ArrayList<TRFSocialTimeline> traffAlert = null;
		LoadMoreParser parser = new LoadMoreParser();
		AlertsByRoadAreaWS wb = new AlertsByRoadAreaWS(timelineinst[0], timelineinst[1]);
		InputStream is = null;
		// If neither target is set, no call is made and the task returns null.
		if(_weak_activity_frag != null){
			is = wb.invokeWebService(_weak_activity_frag.getActivity());
		} else if(_trfactivity != null){
			is = wb.invokeWebService(_trfactivity);
		}

		if (is != null) {
			try {
				// Any read or parse error is caught and leaves the result null.
				traffAlert = parser.parseData(AppUtils.readStreamToString(is), _activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return traffAlert;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(ArrayList<TRFSocialTimeline> timeline) {
		super.onPostExecute(timeline);
		// Both targets are checked, so a null list also reaches them when loading failed.
		if (_weak_activity_frag != null) {
			_weak_activity_frag.showTimeline(timeline);
		}
		if (_trfactivity != null) {
			_trfactivity.onTimelinesLoaded(timeline);
		}
	}
}
