package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.TRFListDetailActivity;
import com.garrerel.app.GarrerelApplication;
import com.garrerel.common.nio.parser.GetPushNotificationDetailParser;
import com.garrerel.common.nio.webService.GetPushNotificationDetailWS;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.util.AppUtils;

/**
 * Fetches the post of the push notification in params[0] and hands it to the post screen. A post
 * that could not be had (no answer, or one without the post) is not handed on.
 */
public class GetPushDetailAsync extends AsyncTask<String, Integer, TRFSocialTimeline>
{
	private TRFListDetailActivity _activity;

	private Boolean _showLoader = true;

	public GetPushDetailAsync(TRFListDetailActivity activity, Boolean showLoader)
	{
		_activity = activity;
		_showLoader = showLoader;

	}

	@Override
	protected TRFSocialTimeline doInBackground(String... params)
	{
		try {
			GarrerelApplication application = new GarrerelApplication().getInstance();
			GetPushNotificationDetailWS webService = new GetPushNotificationDetailWS(params[0],
					application.getAppUserId(), application.getAppDeviceId());
			String responseData = AppUtils.readStreamToString(webService.invokeWebService(_activity));
			// The parser hands back an empty timeline when the answer holds no post.
			TRFSocialTimeline timeline = new GetPushNotificationDetailParser().parseData(responseData);
			return timeline.getSourceUpdateId() == null ? null : timeline;
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		if (trfSocialTimeline != null && !_activity.isFinishing())
			_activity.showTimeline(trfSocialTimeline);
	}
}
