/*
 * Turns a Parcel back into a RoadProperty by setting its package-visible fields directly, so this
 * creator has to stay in RoadProperty's package.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for RoadProperty; reads in writeToParcel order.
 */
final class RoadPropertyCreator implements Parcelable.Creator<RoadProperty> {
	@Override
	public RoadProperty createFromParcel(Parcel source) {
		RoadProperty property = new RoadProperty();
		// These five reads must match the five writeString calls one for one, or one field's text
		// lands in another without any error.
		property.roadAreaName = source.readString();
		property.time = source.readString();
		property.legend = source.readString();
		property.color = source.readString();
		property.speedKPH = source.readString();
		return property;
	}

	@Override
	public RoadProperty[] newArray(int size) {
		return new RoadProperty[size];
	}
}
