package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A named place. The name-only constructor leaves latlng null, which the route tasks take as "not
 * resolved yet"; the coordinate constructors set it even for 0.0, 0.0. Parcel order is name,
 * latlng, placeId, isValidateAreaUsed, and TRF_POICreator reads it back in that order.
 */
public class TRF_POI implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;

	String name;
	TRF_LATLNG latlng;
	public String placeId;
	public boolean isValidateAreaUsed;

	public static final Parcelable.Creator<TRF_POI> CREATOR = new TRF_POICreator();

	public TRF_POI() {
	}

	public TRF_POI(String name) {
		this.name = name;
	}

	public TRF_POI(TRF_LATLNG latlng) {
		this.latlng = latlng;
	}

	public TRF_POI(TRF_LATLNG latlng, String name) {
		this.latlng = latlng;
		this.name = name;
	}

	public TRF_POI(double lat, double lng) {
		this(new TRF_LATLNG(lat, lng));
	}

	public TRF_POI(double lat, double lng, String name) {
		this(new TRF_LATLNG(lat, lng), name);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The display name is the name that screens and routes show, so this replaces it.
	 */
	public void setDisplayName(String displayName) {
		this.name = displayName;
	}

	public TRF_LATLNG getLatLng() {
		return latlng;
	}

	public void setLatlng(TRF_LATLNG latlng) {
		this.latlng = latlng;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	/**
	 * For example "Andheri (19.11,72.86)"; a missing point prints as "null".
	 */
	@Override
	public String toString() {
		return name + " (" + latlng + ")";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeValue(latlng);
		dest.writeString(placeId);
		dest.writeByte((byte) (isValidateAreaUsed ? 1 : 0));
	}
}
