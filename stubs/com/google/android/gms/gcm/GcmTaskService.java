// Stand-in for Google Play Services' GcmTaskService (com.google.android.gms.gcm.GcmTaskService), which no
// registry serves: GcmNetworkManager starts it with the task's tag, and it runs onRunTask on a worker
// thread, then stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

	public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
	static final String EXTRA_TAG = "tag";

	public abstract int onRunTask(TaskParams params);

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || !SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final TaskParams params = new TaskParams(intent.getStringExtra(EXTRA_TAG));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					onRunTask(params);
				} finally {
					stopSelf(startId);
				}
			}
		}, "GcmTaskService " + params.getTag()).start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
