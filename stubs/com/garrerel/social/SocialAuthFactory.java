// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks: makes the SocialAuthManager of one service for an activity.
package com.garrerel.social;

import android.app.Activity;

public final class SocialAuthFactory {

	private SocialAuthFactory() {
	}

	public static SocialAuthManager create(Activity activity, SocialProvider provider) {
		return new SocialAuthManager(activity, provider);
	}
}
