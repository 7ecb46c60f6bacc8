/*
 * Plain holder for one route leg: a list of steps plus distance and duration strings.
 */
package com.garrerel.core;

import java.util.List;

public class TRF_GOOGLE_LEGS {
	public List<TRF_GOOGLE_STEPS> steps;
	public String distance;
	public String duration;
}
