package com.garrerel.core;

import java.util.List;

/**
 * One plan of a RidlrPlannerResponse; autoOnly lists its journeys that use autos for the local
 * legs. Gson-filled, so the field name is the JSON key.
 */
public class Plan {

	List<Plans> autoOnly;

	public List<Plans> getAutoOnly() {
		return autoOnly;
	}
}
