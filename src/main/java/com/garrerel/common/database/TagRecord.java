/*
 * Plain holder for a place tag, with a location name, coordinates, a priority, a name, a place id
 * and a timestamp, and a getter and setter for each of them.
 */
package com.garrerel.common.database;

import com.garrerel.core.TRF_TAG;

public class TagRecord {

	private String locationName;
	private double latitude;
	private double longitude;
	private int priority;
	private String name;
	private long timestamp;
	private String placeId;
	public static int TYPE_TAG = 1;
	public static int TYPE_NONE = 0;

	public TagRecord() {

	}

	public TagRecord(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * Copies all seven fields from another record, reading the name through getName2.
	 */
	public TagRecord(TagRecord another) {
		this.locationName = another.getLocationName();
		this.latitude = another.getLatitude();
		this.longitude = another.getLongitude();
		this.priority = another.getPriority();
		this.timestamp = another.getTimestamp();
		this.name = another.getName2();
		this.placeId = another.getPlaceId();
	}

	/**
	 * Takes the name, coordinates and place id from the tag and its location, while timestamp
	 * stays 0. If getFor_location() returns null, this constructor throws.
	 */
	public TagRecord(TRF_TAG tag) {
		this.locationName = tag.getFor_location().getName();
		this.latitude = tag.getFor_location().getLatLng().lat;
		this.longitude = tag.getFor_location().getLatLng().lng;
		this.priority = tag.getPriority();
		this.name = tag.getName();
		this.placeId = tag.placeID;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long a_timestamp) {
		this.timestamp = a_timestamp;
	}

	/**
	 * Getter for name, paired with setName.
	 */
	public String getName2() {
		return name;
	}

	public void setName(String a_name) {
		this.name = a_name;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String a_locationName) {
		this.locationName = a_locationName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

}
