// Stand-in for Google Play Services' Google+ account API (com.google.android.gms.plus.Account), which no
// registry serves: the account name is the e-mail of com.garrerel.social.SocialProfileSetting's user.
package com.google.android.gms.plus;

import com.garrerel.social.SocialProfileSetting;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Properties;

public final class Account {

	Account() {
	}

	/** Null unless the client is connected and a user is set. */
	public String getAccountName(GoogleApiClient client) {
		Properties user = client.isConnected() ? SocialProfileSetting.load() : null;
		return user == null ? null : user.getProperty("email");
	}
}
