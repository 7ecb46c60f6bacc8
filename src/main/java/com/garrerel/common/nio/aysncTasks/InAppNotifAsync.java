/*
 * Fetches in-app notification activities for the main drawer activity. params[0], params[1] and a
 * fixed "10" build the web service request, and the response text is logged and parsed into
 * InAppNotifActivities. Both constructors cast their argument to TRFDrawerMainActivity, so any
 * other activity type throws ClassCastException at construction. onPostExecute dismisses the
 * progress dialog when the loader flag is set.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.evnelia.map.BaseActivity;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.InAppNotifParser;
import com.garrerel.common.nio.webService.InAppNotifWS;
import com.garrerel.core.InAppNotifActivities;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InAppNotifAsync extends
		AsyncTask<String, Integer, ArrayList<InAppNotifActivities>> {
	private WeakReference<TRFDrawerMainActivity> _weak_activity;
	private TRFDrawerMainActivity _activity;
	private WeakReference<FragmentActivity> _weak_activity_frag;
	private Boolean _showLoader = true;

	public InAppNotifAsync(FragmentActivity frag_act, boolean showLoader) {
		_weak_activity_frag = new WeakReference<FragmentActivity>(frag_act);
		// The activity is read back from the weak reference at once, so a strong reference is
		// kept. Casting a null argument simply leaves the activity null.
		_activity = (TRFDrawerMainActivity) _weak_activity_frag.get();
		_showLoader = showLoader;

	}

	public InAppNotifAsync(BaseActivity activity, Boolean showLoader) {
		_activity = (TRFDrawerMainActivity) activity;
		_showLoader = showLoader;

	}

	@Override
	protected void onPreExecute() {
		if (_activity != null && !_activity.isFinishing() && _showLoader) {
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected ArrayList<InAppNotifActivities> doInBackground(
			String... params) {

		try {
			// The caller supplies the first two arguments; the third is fixed to "10".
			InAppNotifWS inWebService = new InAppNotifWS(params[0],
					params[1], "10");
			// The drawer activity is passed to the web service as its context.
			InputStream response = inWebService.invokeWebService(_activity);
			String responseData = AppUtils.readStreamToString(response);
			if (responseData != null) {
				Logger.info("TAG",
						"Response Data: " + responseData);
				InAppNotifParser parser = new InAppNotifParser();
				ArrayList<InAppNotifActivities> liked_list = parser
						.parseData(responseData, _activity);
				return liked_list;
			}

		} catch (Exception ex) {
			// Exceptions are printed, and the task falls through to a null result.
			ex.printStackTrace();

		}

		return null;
	}

	@Override
	protected void onPostExecute(ArrayList<InAppNotifActivities> result) {
		super.onPostExecute(result);

		if (_showLoader) {

			// Dismissal depends only on the loader flag and assumes the activity is set.
			_activity.dismissProgressDialog();

		}

	}
}
