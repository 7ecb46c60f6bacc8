/*
 * Plain value object for one remembered area, holding a row id, a name, coordinates and a place
 * id. RecentAreaStore fills all five fields from a row and writes every field except the id back.
 */
package com.garrerel.common.database;

public class RecentArea {

	private long id;
	private String areaName;
	private double lat;
	private double lng;
	private String placeId;

	/**
	 * Leaves id at 0 and placeId null. The store saves a null place id as an empty string.
	 */
	public RecentArea(String areaName, double lat, double lng) {
		super();
		this.areaName = areaName;
		this.lat = lat;
		this.lng = lng;
	}

	public RecentArea() {
		super();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String string) {
		this.placeId = string;
		
	}
}
