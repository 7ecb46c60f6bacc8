/*
 * Serializable shape made of a ShapeType and a list of TRF_LATLNG points. Values are stored and
 * returned as given.
 */
package com.garrerel.core;

import com.garrerel.a.ShapeType;

import java.io.Serializable;
import java.util.ArrayList;

public class TRF_GEO_LOCATION implements Serializable {

	private static final long serialVersionUID = 1L;
	
	ShapeType type;
	ArrayList<TRF_LATLNG> coordinates;

	public ShapeType getType() {
		return type;
	}

	public void setType(ShapeType type) {
		this.type = type;
	}

	public ArrayList<TRF_LATLNG> getCoordinates() {
		return coordinates;
	}
	
	/**
	 * Returns the first coordinate, or null when the list is null. An empty list makes get(0)
	 * throw IndexOutOfBoundsException.
	 */
	public TRF_LATLNG getLocation() {
		return coordinates != null ? coordinates.get(0) : null;
	}

	public void setCoordinates(ArrayList<TRF_LATLNG> coordinates) {
		this.coordinates = coordinates;
	}
}
