// Stand-in for Google Play Services' InstanceID (com.google.android.gms.iid.InstanceID), which no registry
// serves. A push service is not rebuilt: a token is made once per sender and scope, at random, and kept in
// the app's own SharedPreferences ("gms_instance_id"), so later calls return the same token.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {

	private static final String PREFERENCES = "gms_instance_id";

	private final SharedPreferences preferences;

	private InstanceID(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static InstanceID getInstance(Context context) {
		return new InstanceID(context);
	}

	public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
		if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
			throw new IOException("INVALID_PARAMETERS");
		}
		String key = "token|" + authorizedEntity + "|" + scope;
		synchronized (InstanceID.class) {
			String token = preferences.getString(key, null);
			if (token == null) {
				token = UUID.randomUUID().toString().replace("-", "");
				preferences.edit().putString(key, token).commit();
			}
			return token;
		}
	}
}
