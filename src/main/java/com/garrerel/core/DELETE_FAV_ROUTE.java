/*
 * Groups three public string identifiers, for a user, a device and a preference, all null until
 * assigned.
 */
package com.garrerel.core;

public class DELETE_FAV_ROUTE {
	public String user_id,device_id ;
	public String  preference_id;
}
