/*
 * Holds one position fix: latitude, longitude, heading, source name and timestamp. It also keeps a
 * TRF_LATLNG built from the current coordinate pair, which the constructors and coordinate setters
 * rebuild.
 */
package com.garrerel.core;

import com.google.android.gms.maps.model.LatLng;

public class TraffLocation {
	public double lat;
	public double lng;
	public float heading = 0;
	public String source;
	public long timestamp;
	/**
	 * Only the constructors, set_lat and set_lng refresh this field; writing the public lat or lng
	 * fields directly leaves it stale.
	 */
	public TRF_LATLNG latlng;
	
	
	public double get_lat() {
		return lat;
	}
	public void set_lat(double lat) {
		this.lat = lat;
		this.latlng = new TRF_LATLNG(this.lat, this.lng);
	}
	public double get_lng() {
		return lng;
	}
	public void set_lng(double lng) {
		this.lng = lng;
		this.latlng = new TRF_LATLNG(this.lat, this.lng);
	}
	/**
	 * Widens the stored long timestamp to a double.
	 */
	public double get_timestamp() {
		return timestamp;
	}
	public void set_timestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public float get_heading() {
		return heading;
	}
	public void set_heading(float f) {
		this.heading = f;
	}
	public String get_source() {
		return source;
	}
	public void set_source(String source) {
		this.source = source;
	}
	public TraffLocation(double lat,double lng, long timestamp, String source){
		this.lat = lat;
		this.lng = lng;
		this.timestamp = timestamp;
		this.source = source;
		this.latlng = new TRF_LATLNG(lat, lng);
	}
	public TraffLocation(double lat,double lng, long timestamp, float heading, String source){
		this(lat, lng, timestamp, source);
		this.heading = heading;
	}
	
	public String toString()
	{
		// Prints "lat,lng", for example 12.5,77.25.
		return this.lat+","+this.lng;
	}

	public TRF_LATLNG toTRF_LATLNG() {
		return latlng;
	}

	/**
	 * Builds a new Google Maps LatLng on each call, while toTRF_LATLNG returns the stored
	 * instance.
	 */
	public LatLng toLatLng() {
		return new LatLng(lat, lng);
	}
}
