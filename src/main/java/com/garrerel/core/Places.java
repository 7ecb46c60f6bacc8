package com.garrerel.core;

import java.io.Serializable;

/**
 * One place of a RidlrPlannerRequest: its role ("source" or "destination"), its point as
 * "lat,lng" ("" when not known yet), its Google place id and its name. Sent through Gson, so the
 * field names are the JSON keys.
 */
public class Places implements Serializable {

	String type;
	String point;
	String id;
	String name;

	public void createPlace(String type, String point, String id, String name) {
		this.type = type;
		this.point = point;
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getName() {
		return name;
	}
}
