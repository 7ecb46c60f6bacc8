/*
 * Restores a TRF_LATLNG from a Parcel when a point is passed between Android components.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads lat, then lng, as TRF_LATLNG.writeToParcel writes them.
 */
final class TRF_LATLNGCreator implements Parcelable.Creator<TRF_LATLNG> {
	@Override
	public TRF_LATLNG createFromParcel(Parcel source) {
		// Reading lng first would swap the coordinates with no error raised.
		double lat = source.readDouble();
		double lng = source.readDouble();
		return new TRF_LATLNG(lat, lng);
	}

	@Override
	public TRF_LATLNG[] newArray(int size) {
		return new TRF_LATLNG[size];
	}
}
