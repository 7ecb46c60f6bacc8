// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks: told when a profile request fails.
package com.garrerel.social;

public interface SocialAuthErrorListener {
	void onError(SocialAuthError error);
}
