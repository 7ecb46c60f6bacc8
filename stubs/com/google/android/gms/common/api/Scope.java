// Stand-in for Google Play Services' Scope (com.google.android.gms.common.api.Scope), which no registry
// serves: an OAuth scope a GoogleApiClient asks the signed-in user for.
package com.google.android.gms.common.api;

public final class Scope {

	private final String uri;

	public Scope(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		return uri;
	}
}
