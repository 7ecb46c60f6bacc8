/*
 * Plain holder for a route: a single legs object and a summary string.
 */
package com.garrerel.core;

public class TRF_GOOGLE_ROUTE {
	public TRF_GOOGLE_LEGS legs;
	public String summary;
}
