package com.garrerel.core;

import java.util.List;

/**
 * One journey: start and end as "yyyyMMddHHmmss", duration as "HHmmss" (the forms
 * TransitFormatter reads) and its legs in order. Gson-filled, so the field names are the JSON
 * keys.
 */
public class Plans {

	String starttimestamp;
	String endtimestamp;
	String duration;
	List<Leg> legs;

	public String getStarttimestamp() {
		return starttimestamp;
	}

	public String getEndtimestamp() {
		return endtimestamp;
	}

	public String getDuration() {
		return duration;
	}

	public List<Leg> getLegs() {
		return legs;
	}
}
