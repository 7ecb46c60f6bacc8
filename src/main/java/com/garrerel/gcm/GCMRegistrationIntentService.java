/*
 * Fetches a GCM registration token for the configured sender ID, saves it locally through
 * GCMUtils, and records in default shared preferences whether that worked. Either way it then
 * sends a local registrationComplete broadcast, so listeners hear of both success and failure.
 */
package com.garrerel.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.evnelia.map.R;
import com.google.android.gms.iid.InstanceID;
import com.garrerel.common.log.Logger;

public class GCMRegistrationIntentService extends IntentService {

	private static final String TAG = "RegIntentService";
	private static final String[] topics = { "global"};

	public GCMRegistrationIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String token = null;
		try {
			// TAG is a string literal and therefore one shared object, so all instances serialize
			// token fetching on it.
			synchronized (TAG) {
				InstanceID instanceID = InstanceID.getInstance(this);
				String senderId = getString(R.string.gcm_defaultSenderId);
				token  = instanceID.getToken(senderId, "GCM", null);

				Logger.info(TAG, "GCM Registration Token received");

				sendRegistrationToServer(token);

				// sentTokenToServer becomes true only after the token was saved; any exception in
				// the block sets it false instead.
				sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();

			}
		} catch (Exception e) {
			Logger.errorWithCause(TAG, "Failed to complete token refresh", e);
			sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
		}

		Intent registrationComplete = new Intent("registrationComplete");
		LocalBroadcastManager.getInstance(this).sendBroadcast(
				registrationComplete);

	}

	private void sendRegistrationToServer(String token) {
		GCMUtils.saveRegistrationId(this, token);
	}

}
