// Stand-in for Google Play Services' GCM receiver service (com.google.android.gms.gcm.GcmListenerService),
// which no registry serves. A push service is not rebuilt: a push is delivered by starting the service with
// an intent whose extras are the message's data and whose "from" extra names the sender; onStartCommand
// hands them to onMessageReceived and the service stops.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	public abstract void onMessageReceived(String from, Bundle data);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
			String from = data.getString("from");
			data.remove("from");
			onMessageReceived(from, data);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
