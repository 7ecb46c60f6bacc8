// Stand-in for Google Play Services' InstanceIDListenerService
// (com.google.android.gms.iid.InstanceIDListenerService), which no registry serves: starting the service
// tells it the token is to be refreshed; it calls onTokenRefresh and stops.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {

	public abstract void onTokenRefresh();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onTokenRefresh();
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
