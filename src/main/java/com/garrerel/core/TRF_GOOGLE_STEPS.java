/*
 * Plain holder for a route step: start and end points, a polyline kept both as a string and as a
 * point list, distance, duration, an HTML instruction and a travel mode.
 */
package com.garrerel.core;

import java.util.List;

public class TRF_GOOGLE_STEPS {
	public List<TRF_LATLNG> polylinePoints;
	public String polyline;

	public TRF_LATLNG stepsEndLocation, stepsStartLocation;
	public String stepsDistance;
	public String stepsDuration;
	public String htmlInstruction;
	public String TravelMode;
}
