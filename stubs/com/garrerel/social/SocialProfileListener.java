// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks: receives the profile of SocialAuthManager.fetchProfile.
package com.garrerel.social;

public interface SocialProfileListener<T> {
	void onProfileReceived(String provider, T profile);
}
