/*
 * Holds the filters of a nearby-parking search as plain state set through setters; nothing here
 * checks, defaults or derives a value, so callers fill each field they need before the request is
 * sent. Being Serializable lets it travel between screens as an extra, which holds only while
 * every field type is Serializable too.
 */
package com.garrerel.core;

import com.garrerel.a.ParkingAvailability;
import com.garrerel.a.ParkingType;
import com.garrerel.a.PriceType;
import com.garrerel.a.SortType;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Filters of a nearby-parking request: the point searched around, the radius in km (bound),
 * paging (sinceId, numberOfRecords), the map zoom, the parking types, price categories and
 * statuses wanted, whether no-parking spots are included, and the sort order.
 */
public class TRF_PARKING_REQUEST implements Serializable {

	/**
	 * Fixed version id, so a stored or passed instance is read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private TRF_LATLNG location;
	private int sinceId;
	/**
	 * Radius around location in km; a float, so fractions such as 0.5 are kept.
	 */
	private float bound;
	private int numberOfRecords;
	private int zoomLevel;
	/**
	 * Null and empty lists are stored as given, with no default filter applied here.
	 */
	private ArrayList<ParkingType> parkingType;
	private ArrayList<PriceType> category;
	private ArrayList<ParkingAvailability> status;
	/**
	 * Starts as false, so no-parking spots stay out until a caller sets it.
	 */
	private boolean noParking;
	/**
	 * Null until set; this class chooses no sort order of its own.
	 */
	private SortType sortBy;

	public TRF_LATLNG getLocation() {
		return location;
	}

	public void setLocation(TRF_LATLNG location) {
		this.location = location;
	}

	public int getSinceId() {
		return sinceId;
	}

	public void setSinceId(int sinceId) {
		this.sinceId = sinceId;
	}

	public float getBound() {
		return bound;
	}

	public void setBound(float bound) {
		this.bound = bound;
	}

	public int getNumberOfRecords() {
		return numberOfRecords;
	}

	public void setNumberOfRecords(int numberOfRecords) {
		this.numberOfRecords = numberOfRecords;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * Returns the stored list itself, so a caller that edits it changes this request.
	 */
	public ArrayList<ParkingType> getParkingType() {
		return parkingType;
	}

	public void setParkingType(ArrayList<ParkingType> parkingType) {
		this.parkingType = parkingType;
	}

	public ArrayList<PriceType> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<PriceType> category) {
		this.category = category;
	}

	public ArrayList<ParkingAvailability> getStatus() {
		return status;
	}

	public void setStatus(ArrayList<ParkingAvailability> status) {
		this.status = status;
	}

	public boolean isNoParking() {
		return noParking;
	}

	public void setNoParking(boolean noParking) {
		this.noParking = noParking;
	}

	public SortType getSortBy() {
		return sortBy;
	}

	public void setSortBy(SortType sortBy) {
		this.sortBy = sortBy;
	}
}
