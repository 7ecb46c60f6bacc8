/*
 * Serializable holder for a map location, start and end points, and their address strings, all
 * null until assigned. The explicit serialVersionUID stops Java serialization from computing one
 * from the class shape.
 */
package com.garrerel.core;

import java.io.Serializable;

public class TRF_DEEP_LINKING implements Serializable{

	private static final long serialVersionUID = 1L;
	public TRF_LATLNG mapLocation = null;
	 public  TRF_LATLNG startLocation = null;
	 public TRF_LATLNG endLocation = null;
	 public String startLocationAddress = null;
	 public String endLocationAddress = null;
	
}
