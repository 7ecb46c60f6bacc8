package com.garrerel.core;

/**
 * One leg of a journey: its mode ("AUTO", "BUS", "RAIL", ...), distance in km and the long and
 * short names of the route taken. Gson-filled, so the field names are the JSON keys.
 */
public class Leg {

	String mode;
	String distance;
	String routeLongName;
	String routeShortName;

	public String getMode() {
		return mode;
	}

	public String getDistance() {
		return distance;
	}

	public String getRouteLongName() {
		return routeLongName;
	}

	public String getRouteShortName() {
		return routeShortName;
	}
}
