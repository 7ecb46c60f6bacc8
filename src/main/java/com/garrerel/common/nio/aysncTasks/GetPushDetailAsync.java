package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.core.TRFSocialTimeline;

/**
 * doInBackground always returns null, and no callback acts on the result.
 */
public class GetPushDetailAsync extends AsyncTask<String, Integer, TRFSocialTimeline>
{
	private BaseActivity _activity;

	private Boolean _showLoader = true;

	public GetPushDetailAsync(BaseActivity activity, Boolean showLoader)
	{
		_activity = activity;
		_showLoader = showLoader;

	}

	@Override
	protected TRFSocialTimeline doInBackground(String... params)
	{
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected void onCancelled()
	{
		// The base onCancelled is called only when showLoader was true.
		if(_showLoader)
			super.onCancelled();
	}

	@Override
	protected void onPostExecute(final TRFSocialTimeline trfSocialTimeline)
	{
		super.onPostExecute(trfSocialTimeline);
	}
}
