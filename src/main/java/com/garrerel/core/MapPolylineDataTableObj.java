/*
 * Holds one polyline record: an id, a parent box name with its latitude and longitude, a polyline
 * color, and child box names, latitudes and longitudes, each child group kept as one string. A
 * copy constructor builds a new instance from another one through its getters. Every other member
 * is a plain getter or setter.
 */
package com.garrerel.core;

public class MapPolylineDataTableObj {
	
	private long id;
	private String parentBox;
	private double parentboxLat;
	private double parentBoxLng;
	private String polylineColor;
	/**
	 * The three child strings are stored exactly as given; nothing here splits them or checks that
	 * their entry counts agree.
	 */
	private String childBoxArray;
	private String childBoxLatitudeArray;
	private String childBoxLongitudeArray;
	
	/**
	 * Leaves every field at its default: id 0, both coordinates 0.0 and every string null.
	 */
	public MapPolylineDataTableObj() {
		
	}
	
	/**
	 * Copies all eight fields from the source through its getters. Strings are immutable, so the
	 * copy shares no changeable state with the source. A null source throws NullPointerException
	 * at the first getter call.
	 */
	public MapPolylineDataTableObj( MapPolylineDataTableObj objPolyineData ) {
		this.id = objPolyineData.getId();
		this.childBoxArray = objPolyineData.getChildBoxArray();
		this.childBoxLatitudeArray = objPolyineData.getChildBoxLatitudeArray();
		this.childBoxLongitudeArray = objPolyineData.getChildBoxLongitudeArray();
		this.parentBox = objPolyineData.getParentBox();
		this.parentboxLat = objPolyineData.getParentboxLat();
		this.parentBoxLng = objPolyineData.getParentBoxLng();
		this.polylineColor = objPolyineData.getPolylineColor();		
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getParentBox() {
		return parentBox;
	}
	public void setParentBox(String parentBox) {
		this.parentBox = parentBox;
	}
	public double getParentboxLat() {
		return parentboxLat;
	}
	public void setParentboxLat(double parentboxLat) {
		this.parentboxLat = parentboxLat;
	}
	public double getParentBoxLng() {
		return parentBoxLng;
	}
	public void setParentBoxLng(double parentBoxLng) {
		this.parentBoxLng = parentBoxLng;
	}
	public String getPolylineColor() {
		return polylineColor;
	}
	public void setPolylineColor(String polylineColor) {
		this.polylineColor = polylineColor;
	}
	public String getChildBoxArray() {
		return childBoxArray;
	}
	public void setChildBoxArray(String childBoxArray) {
		this.childBoxArray = childBoxArray;
	}
	public String getChildBoxLatitudeArray() {
		return childBoxLatitudeArray;
	}
	public void setChildBoxLatitudeArray(String childBoxLatitudeArray) {
		this.childBoxLatitudeArray = childBoxLatitudeArray;
	}
	public String getChildBoxLongitudeArray() {
		return childBoxLongitudeArray;
	}
	public void setChildBoxLongitudeArray(String childBoxLongitudeArray) {
		this.childBoxLongitudeArray = childBoxLongitudeArray;
	}
}
