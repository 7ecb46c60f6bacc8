// Stand-in for the Facebook SDK 3.x GraphUser (com.facebook.model.GraphUser), which no registry serves.
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	String getUsername();
}
