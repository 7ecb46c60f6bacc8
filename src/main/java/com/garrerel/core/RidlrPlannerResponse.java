package com.garrerel.core;

import java.util.List;

/**
 * Answer of the transit planner, filled by Gson from the whole response body
 * (RidlrPlannerSummaryParser), so the field names are the JSON keys.
 */
public class RidlrPlannerResponse {

	List<Plan> plans;

	public List<Plan> getPlans() {
		return plans;
	}
}
