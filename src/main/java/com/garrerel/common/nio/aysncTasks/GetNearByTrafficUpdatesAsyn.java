/*
 * Requests a page of nearby traffic updates from a web service in the background and delivers the
 * parsed TRFSocialTimelineHolder to the drawer activity's onTimelineLoaded. Seven strings are
 * expected. The first five go to the web service constructor together with a fixed "10", and
 * params[5] and params[6] are sent as FirstPostedOn and LastPostedOn key-value pairs. A progress
 * dialog is optionally shown before the request and dismissed after it.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.NearByTextDataParser;
import com.garrerel.common.nio.webService.NearByTextDataWS;
import com.garrerel.core.TRFSocialTimelineHolder;
import com.garrerel.util.AppUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GetNearByTrafficUpdatesAsyn extends AsyncTask<String, Integer, TRFSocialTimelineHolder>
{

	private TRFDrawerMainActivity _activity;
	private Boolean _showLoader;
	private WeakReference<FragmentActivity> _weak_activity_frag;
	private WeakReference<TRFDrawerMainActivity> _weak_activity;

	public GetNearByTrafficUpdatesAsyn(TRFDrawerMainActivity activity, Boolean showLoader)
	{
		Logger.debug("timeline", "created async");
		_weak_activity = new WeakReference<>(activity);
		// The weak reference is read at once into a strong field, so the activity is held for the
		// task's whole lifetime.
		_activity = _weak_activity.get();
		_showLoader = showLoader;

	}

	public GetNearByTrafficUpdatesAsyn(FragmentActivity activity, boolean showLoader)
	{
		_weak_activity_frag = new WeakReference<>(activity);
		// The FragmentActivity is cast to TRFDrawerMainActivity, so passing any other kind throws
		// ClassCastException here.
		_activity = (TRFDrawerMainActivity) _weak_activity_frag.get();
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute()
	{
		if (_activity != null && _showLoader)
			_activity.showProgressDialog(_activity, false);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}

	@Override
	protected TRFSocialTimelineHolder doInBackground(String... params)
	{

		NearByTextDataParser _parser = new NearByTextDataParser();
		InputStream is = null;
		// params[5] = firsttrfdate, params[6] = lasttrfdate
		String[] attrbuteKeys = {"FirstPostedOn", "LastPostedOn"};
		String[] attributeVals = {params[5], params[6]};

		is = new NearByTextDataWS(params[0], params[1], params[2], "10", params[3], params[4], AppUtils
				.joinKeyValuePairsComma(attrbuteKeys, attributeVals))
				.invokeWebService(_activity);

		if (is != null)
		{
			try
			{
				String responsedata = AppUtils.readStreamToString(is);
				// The parser also receives the activity. A read or parse exception yields null.
				return _parser.parseData(responsedata,_activity);
			} catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(TRFSocialTimelineHolder trffeedPageholder)
	{
		super.onPostExecute(trffeedPageholder);
		// onTimelineLoaded is called even with a null holder, so the activity has to handle a
		// failed load.
		if (_showLoader)
			_activity.dismissProgressDialog();
		_activity.onTimelineLoaded(trffeedPageholder);
	}

}
