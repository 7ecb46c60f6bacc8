/*
 * Serializable pair of an address string and a TRF_GEO_LOCATION, exposed through plain getters and
 * setters.
 */
package com.garrerel.core;

import java.io.Serializable;

public class TRF_TOWING_STATION implements Serializable
{
	/**
	 * A fixed serial version keeps stored instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	String 				address;
	TRF_GEO_LOCATION 	location;
	
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public TRF_GEO_LOCATION getLocation() {
		return location;
	}

	public void setLocation(TRF_GEO_LOCATION location) {
		this.location = location;
	}
}
