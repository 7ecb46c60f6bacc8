// Stand-in for Google Play Services' ConnectionResult (com.google.android.gms.common.ConnectionResult),
// which no registry serves: why a GoogleApiClient could not connect, and how to resolve it if it can be.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {

	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;
	private final PendingIntent resolution;

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		this.errorCode = errorCode;
		this.resolution = resolution;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public PendingIntent getResolution() {
		return resolution;
	}
}
