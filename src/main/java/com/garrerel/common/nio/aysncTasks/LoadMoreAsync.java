/*
 * Fetches one page of nearby timeline posts in the background and hands them to the main drawer
 * activity. onPreExecute shows the activity's progress dialog when asked to. doInBackground calls
 * the web service and parses the reply into timeline items. onPostExecute, or onCancelled,
 * dismisses that dialog when it was requested, and onPostExecute then passes the list, which may
 * be null, to updateTimeline.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.LoadMoreParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.NearByTextDataWS;
import com.garrerel.core.TRFSocialTimeline;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class LoadMoreAsync extends AsyncTask<String, Integer, ArrayList<TRFSocialTimeline>>{

	private WeakReference<TRFDrawerMainActivity> _weak_activity;
	private WeakReference<FragmentActivity> _weak_activity_frag;

	/**
	 * Filled once from the weak reference in either constructor; every callback then uses this
	 * strong field, not the weak reference.
	 */
	private TRFDrawerMainActivity _activity;
	private Boolean _showLoader;

	public LoadMoreAsync(TRFDrawerMainActivity activity, Boolean showLoader) {
		Logger.debug("timeline","created async");
		_weak_activity = new WeakReference<TRFDrawerMainActivity>(activity);
		_activity = _weak_activity.get();
		_showLoader = showLoader;
	}

	public LoadMoreAsync(final FragmentActivity activity, final boolean showLoader) {
		_weak_activity_frag = new WeakReference<FragmentActivity>(activity);
		// The activity passed here must be a TRFDrawerMainActivity, since the cast throws
		// otherwise.
		_activity = (TRFDrawerMainActivity) _weak_activity_frag.get();
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		Logger.debug("timeline","onPreExecute");
		if(_activity!=null && !_activity.isFinishing() && _showLoader){
			_activity.showProgressForTask(LoadMoreAsync.this);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		if (_showLoader){
			_activity.dismissProgressDialog();
		}
		super.onCancelled();
	}

	@Override
	protected ArrayList<TRFSocialTimeline> doInBackground(String... params) {
		Logger.debug("timeline","doInBackground");
		LoadMoreParser parser = new LoadMoreParser();
		ArrayList<TRFSocialTimeline> result = null;
		// execute needs at least six strings. They fill the request in order, with the fixed page
		// size "10" placed between the third and fourth.
		NearByTextDataWS request = new NearByTextDataWS(params[0],params[1],params[2],"10",params[3],params[4],params[5]);
		InputStream data = request.invokeWebService(_activity);
		// A null stream skips parsing, and a read or parse exception is only printed, so in both
		// cases the task returns null.
		if(data != null){
			try {
				String responseData = AppUtils.readStreamToString(data);
				Logger.debug("timeline",responseData);
				result = parser.parseData(responseData, _activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(ArrayList<TRFSocialTimeline> result) {
		super.onPostExecute(result);
		if(_showLoader){		
		_activity.dismissProgressDialog();
		}
		// Runs even when the result is null, so updateTimeline must accept a null list.
		_activity.updateTimeline(result);
	}

}
