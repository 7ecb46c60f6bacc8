package com.garrerel.core;

import com.garrerel.a.Variant;

/**
 * One traffic line for the map: its colour, its points in Google's encoded-polyline form and its
 * road class, which sets the line width.
 */
public class TRF_POLYLINE {

	private String color;
	private String encodedPolyline;
	private Variant polylineClass;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getEncodedPolyline() {
		return encodedPolyline;
	}

	public void setEncodedPolyline(String encodedPolyline) {
		this.encodedPolyline = encodedPolyline;
	}

	public Variant getPolylineClass() {
		return polylineClass;
	}

	public void setPolylineClass(Variant polylineClass) {
		this.polylineClass = polylineClass;
	}
}
