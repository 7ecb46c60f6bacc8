// Stand-in for Google Play Services' Google+ people API (com.google.android.gms.plus.People), which no
// registry serves: the current person is the user of com.garrerel.social.SocialProfileSetting.
package com.google.android.gms.plus;

import com.garrerel.social.SocialProfileSetting;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import java.util.Properties;

public final class People {

	People() {
	}

	/** Null unless the client is connected and a user is set. */
	public Person getCurrentPerson(GoogleApiClient client) {
		final Properties user = client.isConnected() ? SocialProfileSetting.load() : null;
		if (user == null) {
			return null;
		}
		return new Person() {
			@Override
			public String getDisplayName() {
				return user.getProperty("name");
			}

			@Override
			public String getId() {
				return user.getProperty("id");
			}

			@Override
			public Image getImage() {
				return new Image() {
					@Override
					public String getUrl() {
						return user.getProperty("imageUrl");
					}
				};
			}

			@Override
			public String getUrl() {
				// the setting names no profile page
				return null;
			}
		};
	}
}
