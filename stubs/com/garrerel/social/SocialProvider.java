// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks: the services, named to listeners as "facebook", "twitter", "googleplus".
package com.garrerel.social;

public enum SocialProvider {
	FACEBOOK("facebook"),
	TWITTER("twitter"),
	GOOGLEPLUS("googleplus");

	final String providerName;

	SocialProvider(String providerName) {
		this.providerName = providerName;
	}
}
