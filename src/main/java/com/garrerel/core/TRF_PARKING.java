package com.garrerel.core;

import com.garrerel.a.ParkingAvailability;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One parking place as GetNearbyParkingParser reads it from the nearby-parking response. It is
 * passed between screens as a Serializable extra, so every field type is Serializable.
 */
public class TRF_PARKING implements Serializable {

	private static final long serialVersionUID = 1L;

	private int parkingId;
	private String parkingName;
	private String category;
	private String direction;
	private TRF_GEO_LOCATION position;
	private String city;
	private String parkingType;
	private String parkingSubType;
	private ArrayList<String> vehicleType;
	private String remarks;
	private String status;
	private ParkingAvailability statusEnum;
	private ArrayList<TRF_PARKING_DETAILS> parkingDetails;
	private boolean valetParking;
	private boolean noParking;
	private int capacity;
	private ArrayList<String> restrictionType;
	private String distance;
	private String address;
	private TRF_LATLNG fromPositionForRoute;

	public int getParkingId() {
		return parkingId;
	}

	public void setParkingId(int parkingId) {
		this.parkingId = parkingId;
	}

	public String getParkingName() {
		return parkingName;
	}

	public void setParkingName(String parkingName) {
		this.parkingName = parkingName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public TRF_GEO_LOCATION getPosition() {
		return position;
	}

	public void setPosition(TRF_GEO_LOCATION position) {
		this.position = position;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getParkingType() {
		return parkingType;
	}

	public void setParkingType(String parkingType) {
		this.parkingType = parkingType;
	}

	public void setParkingSubType(String parkingSubType) {
		this.parkingSubType = parkingSubType;
	}

	public void setVehicleType(ArrayList<String> vehicleType) {
		this.vehicleType = vehicleType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public ParkingAvailability getStatusEnum() {
		return statusEnum;
	}

	public void setStatusEnum(ParkingAvailability statusEnum) {
		this.statusEnum = statusEnum;
	}

	public void setParkingDetails(ArrayList<TRF_PARKING_DETAILS> parkingDetails) {
		this.parkingDetails = parkingDetails;
	}

	public void setValetParking(boolean valetParking) {
		this.valetParking = valetParking;
	}

	public boolean isNoParking() {
		return noParking;
	}

	public void setNoParking(boolean noParking) {
		this.noParking = noParking;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public void setRestrictionType(ArrayList<String> restrictionType) {
		this.restrictionType = restrictionType;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public TRF_LATLNG getFromPositionForRoute() {
		return fromPositionForRoute;
	}

	public void setFromPositionForRoute(TRF_LATLNG fromPositionForRoute) {
		this.fromPositionForRoute = fromPositionForRoute;
	}

	/**
	 * The days of every opening-hours entry that has them, joined by ", ". Never null: "" when
	 * there are none.
	 */
	public String getDays() {
		StringBuilder days = new StringBuilder();
		if (parkingDetails != null) {
			for (TRF_PARKING_DETAILS details : parkingDetails) {
				appendPart(days, details.getDays(), ", ");
			}
		}
		return days.toString();
	}

	/**
	 * The times of every opening-hours entry that has them, joined by ", ". Never null: "" when
	 * there are none.
	 */
	public String getTime() {
		StringBuilder time = new StringBuilder();
		if (parkingDetails != null) {
			for (TRF_PARKING_DETAILS details : parkingDetails) {
				appendPart(time, details.getTime(), ", ");
			}
		}
		return time.toString();
	}

	/**
	 * The vehicle types joined by ", ", e.g. "Car, Bike"; "" when there are none.
	 */
	public String getVehicleTypeAsString() {
		StringBuilder types = new StringBuilder();
		if (vehicleType != null) {
			for (String type : vehicleType) {
				appendPart(types, type, ", ");
			}
		}
		return types.toString();
	}

	/**
	 * The short line shown under the name in the parking list: type, category and vehicle types,
	 * the empty ones left out, joined by " | ", e.g. "Street | Paid | Car, Bike".
	 */
	public String getParkingInfoInRow() {
		StringBuilder info = new StringBuilder();
		appendPart(info, parkingType, " | ");
		appendPart(info, category, " | ");
		appendPart(info, getVehicleTypeAsString(), " | ");
		return info.toString();
	}

	private static void appendPart(StringBuilder text, String part, String separator) {
		if (part == null || part.trim().equals("")) {
			return;
		}
		if (text.length() > 0) {
			text.append(separator);
		}
		text.append(part);
	}
}
