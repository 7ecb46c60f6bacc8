// Stand-in for the Facebook SDK 3.x Session (com.facebook.Session), which no registry serves. Log-in is not
// rebuilt: opening a session opens it for the user of com.garrerel.social.SocialProfileSetting (system
// property "social.profile") or, with none set, fails it (CLOSED_LOGIN_FAILED); either way the callback is
// called on the main looper. No log-in activity is started, so no activity result is ever the session's.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garrerel.social.SocialProfileSetting;

import java.util.List;
import java.util.Properties;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session activeSession;

	private SessionState state = SessionState.OPENING;
	private Properties user;

	private Session() {
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		return openActiveSession(activity, allowLoginUI, null, callback);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			final StatusCallback callback) {
		final Session session = new Session();
		activeSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				session.user = SocialProfileSetting.load();
				Exception failure = null;
				if (session.user != null) {
					session.state = SessionState.OPENED;
				} else {
					session.state = SessionState.CLOSED_LOGIN_FAILED;
					failure = new Exception("Log in attempt failed: no user is set ("
							+ SocialProfileSetting.PROPERTY + ")");
				}
				if (callback != null) {
					callback.call(session, session.state, failure);
				}
			}
		});
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** The signed-in user while the session is open, for Request. */
	Properties getUser() {
		return isOpened() ? user : null;
	}
}
