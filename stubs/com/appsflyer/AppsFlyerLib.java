// Stand-in for the AppsFlyer SDK's AppsFlyerLib (com.appsflyer.AppsFlyerLib, its old static API), which no
// registry serves. Install attribution is not rebuilt: the calls are accepted and nothing is sent.
package com.appsflyer;

import android.content.Context;

public final class AppsFlyerLib {

	private AppsFlyerLib() {
	}

	public static void setAppsFlyerKey(String key) {
		// nothing is sent, so the key is not needed
	}

	public static void sendTracking(Context context) {
		// nothing is sent
	}
}
