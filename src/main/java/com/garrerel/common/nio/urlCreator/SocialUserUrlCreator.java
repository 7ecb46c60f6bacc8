package com.garrerel.common.nio.urlCreator;

import com.garrerel.core.SocialLoginWSObj;

/**
 * GET user/sociallogin for a user signed in through a social platform.
 */
public class SocialUserUrlCreator extends TRFUrlCreatorBase {

	private SocialLoginWSObj login;

	public SocialUserUrlCreator(SocialLoginWSObj login) {
		this.login = login;
	}

	public String getURL() {
		return serverUrl("user/sociallogin", "loginName", login.getLoginname(),
				"uniqueHandler", login.getUniqueHandler(), "latLng", login.getLatLng(),
				"socialPlatform", login.getSocialPlatformName());
	}
}
