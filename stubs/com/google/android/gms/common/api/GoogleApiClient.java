// Stand-in for Google Play Services' GoogleApiClient (com.google.android.gms.common.api.GoogleApiClient),
// which no registry serves. connect() answers on the main looper: a client that asks for a scope needs a
// signed-in user, which sign-in (not rebuilt) takes from the setting read by
// com.garrerel.social.SocialProfileSetting (system property "social.profile"); without one it fails with
// SIGN_IN_REQUIRED and no resolution. Any other client connects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garrerel.social.SocialProfileSetting;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects APIs, scopes and listeners, copying the listener lists at build(); connect() marks the
 * client connecting and posts one check to the main looper, ignoring further calls until it is
 * disconnected. A disconnect() before the check runs cancels it; a sign-in failure resets to
 * disconnected so connect() can retry, and success calls each onConnected with a null hint.
 * onConnectionSuspended is never called.
 */
public final class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {

		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();
		private final List<Scope> scopes = new ArrayList<Scope>();
		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			scopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			callbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			failedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			if (apis.isEmpty()) {
				throw new IllegalStateException("must call addApi() to add at least one API");
			}
			return new GoogleApiClient(this);
		}
	}

	private static final int DISCONNECTED = 0;
	private static final int CONNECTING = 1;
	private static final int CONNECTED = 2;

	private final Context context;
	private final boolean needsSignIn;
	private final List<ConnectionCallbacks> callbacks;
	private final List<OnConnectionFailedListener> failedListeners;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int state = DISCONNECTED;

	private GoogleApiClient(Builder builder) {
		context = builder.context;
		needsSignIn = !builder.scopes.isEmpty();
		callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
		failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		if (state != DISCONNECTED) {
			return;
		}
		state = CONNECTING;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state != CONNECTING) {
					return;
				}
				if (needsSignIn && SocialProfileSetting.load() == null) {
					state = DISCONNECTED;
					ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, null);
					for (OnConnectionFailedListener listener : failedListeners) {
						listener.onConnectionFailed(result);
					}
					return;
				}
				state = CONNECTED;
				for (ConnectionCallbacks listener : callbacks) {
					listener.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		state = DISCONNECTED;
	}

	public boolean isConnected() {
		return state == CONNECTED;
	}

	public boolean isConnecting() {
		return state == CONNECTING;
	}
}
