// Stand-in for Google Play Services' AdvertisingIdClient
// (com.google.android.gms.ads.identifier.AdvertisingIdClient), which no registry serves. Ads are not
// rebuilt: there is no advertising id, and ad tracking is limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;

public final class AdvertisingIdClient {

	public static final class Info {

		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}

	private AdvertisingIdClient() {
	}

	public static Info getAdvertisingIdInfo(Context context) {
		return new Info(null, true);
	}
}
