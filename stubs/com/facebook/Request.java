// Stand-in for the Facebook SDK 3.x Request (com.facebook.Request), which no registry serves. The Graph API
// is not called: the /me request answers, on the main looper, with the user of the session (the one set in
// com.garrerel.social.SocialProfileSetting), or with an error when the session is not open.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.Properties;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final Properties user = session != null ? session.getUser() : null;
				if (callback == null) {
					return;
				}
				if (user == null) {
					callback.onCompleted(null, new Response(new FacebookRequestError(
							"An active access token must be used to query information about the current user.")));
					return;
				}
				callback.onCompleted(new GraphUser() {
					@Override
					public String getId() {
						return user.getProperty("id");
					}

					@Override
					public String getName() {
						return user.getProperty("name");
					}

					@Override
					public String getUsername() {
						return user.getProperty("username");
					}
				}, new Response(null));
			}
		});
	}
}
