/*
 * Fetches a social timeline for the update id given as the first parameter. The web service
 * receives the stored splash activity as context, the response stream is read to text, and the
 * text is parsed into a TRFSocialTimeline. The result goes to the splash activity's
 * showSharedTimeline when one is held, otherwise to the watch activity's showTimeline. It is null
 * when the stream is null or parsing throws.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.evnelia.map.SplashActivity;
import com.evnelia.map.WatchEventActivity;
import com.garrerel.common.nio.parser.UpdateIdParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.UpdatedIdWS;
import com.garrerel.core.TRFSocialTimeline;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class GetTimeLineForUpdateIdAsync extends
		AsyncTask<String, Integer, TRFSocialTimeline> {
	private WeakReference<SplashActivity> _weak_activity;
	private SplashActivity _activity;
	private Boolean _showLoader;
	private WeakReference<FragmentActivity> _weak_activity_frag;

	private WeakReference<WatchEventActivity> _weak_activity_watch;
	private WatchEventActivity _activityWatch;

	public GetTimeLineForUpdateIdAsync(SplashActivity activity,
			Boolean showLoader) {
		_weak_activity = new WeakReference<SplashActivity>(activity);
		// The activity is taken out of the weak reference at once, so the task keeps a strong
		// reference to it for its whole lifetime.
		_activity = _weak_activity.get();
		_showLoader = showLoader;
	}

	public GetTimeLineForUpdateIdAsync(WatchEventActivity activity,
			Boolean showLoader) {
		_weak_activity_watch = new WeakReference<WatchEventActivity>(activity);
		// This constructor fills only the watch-activity fields, so the splash activity stays null
		// and results are routed to showTimeline.
		_activityWatch = _weak_activity_watch.get();
		_showLoader = showLoader;
	}

	public GetTimeLineForUpdateIdAsync(FragmentActivity frag_Act,
			Boolean showLoader) {
		_weak_activity_frag = new WeakReference<FragmentActivity>(frag_Act);
		_activity = _weak_activity != null ? _weak_activity.get() : null;
		_showLoader = showLoader;
	}

	@Override
	protected void onPreExecute() {
		if (_activity != null && !_activity.isFinishing()) {
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected TRFSocialTimeline doInBackground(String... params) {

		TRFSocialTimeline timeline = null;
		UpdateIdParser parser = new UpdateIdParser();

		
		UpdatedIdWS webservice=null;

		// params[0] is the update id. When the task was built for a watch activity, the null
		// splash activity is what reaches the web service as context.
		webservice = new UpdatedIdWS(params[0]);

		InputStream response_Stream = webservice
				.invokeWebService(_activity);
		if (response_Stream != null) {
			try {
				String response=AppUtils.readStreamToString(response_Stream);
				// Both reading and parsing sit inside the try, so either failing leaves the
				// timeline null rather than ending the task.
				timeline = parser.parseData(response, _activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return timeline;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(TRFSocialTimeline result) {
		super.onPostExecute(result);

		// The splash activity takes precedence. A null timeline is passed on as it is, and no
		// isFinishing check is made first.
		if (_activity != null)
			_activity.showSharedTimeline(result);
		else if (_activityWatch != null)
			_activityWatch.showTimeline(result);

	}
}
