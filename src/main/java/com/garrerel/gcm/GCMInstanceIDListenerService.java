/*
 * Reacts to instance-ID token refresh by starting GCMRegistrationIntentService, which fetches and
 * saves a new registration token.
 */
package com.garrerel.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GCMInstanceIDListenerService extends InstanceIDListenerService {

	@Override
	public void onTokenRefresh() {
		Intent intent = new Intent(this, GCMRegistrationIntentService.class);
        startService(intent);

	}

}
