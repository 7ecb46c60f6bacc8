package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of numbers that can go into a Parcel, used for one [lat, lng] pair of a news feed
 * entry's GeoLocation. Gson fills it as a list of Double. Parcel form: the size, then each value;
 * ParcelableArrayListCreator reads it back.
 */
public class ParcelableArrayList extends ArrayList<Double> implements Parcelable {

	private static final long serialVersionUID = 1L;

	public static final Parcelable.Creator<ParcelableArrayList> CREATOR = new ParcelableArrayListCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size());
		for (Double value : this) {
			dest.writeDouble(value);
		}
	}
}
