// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks: told how SocialAuthManager.authorize ended, and given the profile of
// SocialAuthManager.requestProfile.
package com.garrerel.social;

import org.json.JSONObject;

public interface SocialAuthListener {

	void onAuthorized(SocialProvider provider, JSONObject user);

	void onAuthorizeFailed(SocialProvider provider, String reason);

	/**
	 * The profile (an org.brickred.socialauth.Profile) asked for with requestProfile. A listener that
	 * fetches profiles with fetchProfile instead keeps this default, which ignores it.
	 */
	default void onComplete(String provider, Object profile) {
	}
}
