package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A latitude/longitude pair. toString gives "lat,lng", the form sent to the server and stored in
 * preferences, e.g. (19.08, 72.87) gives "19.08,72.87". Parcel order is lat, lng, and
 * TRF_LATLNGCreator reads it back in that order.
 */
public class TRF_LATLNG implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	public double lat;
	public double lng;

	public static final Parcelable.Creator<TRF_LATLNG> CREATOR = new TRF_LATLNGCreator();

	public TRF_LATLNG(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public LatLng toLatLng() {
		return new LatLng(lat, lng);
	}

	@Override
	public String toString() {
		return this.lat + "," + this.lng;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(lat);
		dest.writeDouble(lng);
	}
}
