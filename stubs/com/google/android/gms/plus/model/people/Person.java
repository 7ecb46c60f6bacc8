// Stand-in for Google Play Services' Google+ Person (com.google.android.gms.plus.model.people.Person),
// which no registry serves.
package com.google.android.gms.plus.model.people;

public interface Person {

	interface Image {
		String getUrl();
	}

	String getDisplayName();

	String getId();

	Image getImage();

	String getUrl();
}
