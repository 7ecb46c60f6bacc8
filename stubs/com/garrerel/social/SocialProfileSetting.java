// Setting of the sign-in stand-ins (Facebook SDK Session/Request, Google+ through GoogleApiClient and Plus,
// and the com.garrerel.social bridge): sign-in is not rebuilt, so the signed-in user is the one given in
// the properties file that the Java system property "social.profile" names.
package com.garrerel.social;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class SocialProfileSetting {

	public static final String PROPERTY = "social.profile";

	private SocialProfileSetting() {
	}

	/**
	 * The signed-in user, with the keys id, name, username, email and imageUrl, read afresh on each
	 * call; null (nobody signs in) when the property is unset, the file cannot be read or has no id.
	 */
	public static Properties load() {
		String path = System.getProperty(PROPERTY);
		if (path == null || path.isEmpty()) {
			return null;
		}
		Properties user = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			user.load(in);
		} catch (IOException e) {
			return null;
		}
		String id = user.getProperty("id");
		return id == null || id.trim().isEmpty() ? null : user;
	}
}
