// Part of the app's bridge to the Facebook, Twitter and Google+ sign-in services (com.garrerel.social),
// which the first commit lacks. Sign-in with those services is not rebuilt: authorize() signs in the user
// of SocialProfileSetting (system property "social.profile") or, with none set, reports the sign-in as
// failed; profiles are org.brickred.socialauth.Profile objects filled from that user. Listeners are
// called on the main looper.
package com.garrerel.social;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.brickred.socialauth.Profile;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

public class SocialAuthManager {

	private static final String[] USER_KEYS = { "id", "name", "username", "email", "imageUrl" };

	private final Activity activity;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SocialProvider provider;
	private Profile profile;

	SocialAuthManager(Activity activity, SocialProvider provider) {
		this.activity = activity;
		this.provider = provider;
	}

	/** Tells the activity, when it is a SocialAuthListener, whether the user signed in. */
	public void authorize(final Activity activity, final SocialProvider provider) {
		this.provider = provider;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Properties user = SocialProfileSetting.load();
				profile = user == null ? null : toProfile(user, provider);
				if (!(activity instanceof SocialAuthListener)) {
					return;
				}
				SocialAuthListener listener = (SocialAuthListener) activity;
				if (user == null) {
					listener.onAuthorizeFailed(provider, "Sign-in cancelled: no user is set ("
							+ SocialProfileSetting.PROPERTY + ")");
					return;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("provider", provider.providerName);
					for (String key : USER_KEYS) {
						if (user.getProperty(key) != null) {
							json.put(key, user.getProperty(key));
						}
					}
				} catch (JSONException e) {
					// put fails only on non-finite numbers; these are strings
				}
				listener.onAuthorized(provider, json);
			}
		});
	}

	/** The signed-in user's profile, to listener.onComplete. */
	public void requestProfile(final SocialAuthListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (profile != null) {
					listener.onComplete(provider.providerName, profile);
				} else {
					reportNoProfile(listener);
				}
			}
		});
	}

	/** The signed-in user's profile, to listener.onProfileReceived. */
	public void fetchProfile(final SocialProfileListener<Profile> listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (profile != null) {
					listener.onProfileReceived(provider.providerName, profile);
				} else {
					reportNoProfile(listener);
				}
			}
		});
	}

	/** Told to the listener, or else the activity, if it is a SocialAuthErrorListener. */
	private void reportNoProfile(Object listener) {
		Object errorListener = listener instanceof SocialAuthErrorListener ? listener : activity;
		if (errorListener instanceof SocialAuthErrorListener) {
			((SocialAuthErrorListener) errorListener).onError(
					new SocialAuthError("No profile: " + provider.providerName + " sign-in has not succeeded"));
		}
	}

	private static Profile toProfile(Properties user, SocialProvider provider) {
		Profile profile = new Profile();
		profile.setProviderId(provider.providerName);
		profile.setValidatedId(user.getProperty("id"));
		profile.setFullName(user.getProperty("name"));
		profile.setDisplayName(user.getProperty("username", user.getProperty("name")));
		profile.setEmail(user.getProperty("email"));
		profile.setProfileImageURL(user.getProperty("imageUrl"));
		return profile;
	}
}
