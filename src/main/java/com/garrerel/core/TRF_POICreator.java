/*
 * Turns parcels back into TRF_POI objects and arrays by filling the fields of an empty instance
 * directly.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads name, latlng, placeId, isValidateAreaUsed in TRF_POI.writeToParcel order.
 */
final class TRF_POICreator implements Parcelable.Creator<TRF_POI> {
	@Override
	public TRF_POI createFromParcel(Parcel source) {
		TRF_POI poi = new TRF_POI();
		poi.name = source.readString();
		// readValue gives back null when null was written, so a point that was never resolved
		// stays null.
		poi.latlng = (TRF_LATLNG) source.readValue(TRF_LATLNG.class.getClassLoader());
		poi.placeId = source.readString();
		poi.isValidateAreaUsed = source.readByte() != 0;
		return poi;
	}

	@Override
	public TRF_POI[] newArray(int size) {
		return new TRF_POI[size];
	}
}
