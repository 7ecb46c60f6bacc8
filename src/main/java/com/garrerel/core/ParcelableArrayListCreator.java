/*
 * Rebuilds a ParcelableArrayList from a Parcel written by its writeToParcel, an int count followed
 * by the doubles in list order.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ParcelableArrayList: reads the size, then that many doubles.
 */
final class ParcelableArrayListCreator implements Parcelable.Creator<ParcelableArrayList> {
	@Override
	public ParcelableArrayList createFromParcel(Parcel source) {
		ParcelableArrayList list = new ParcelableArrayList();
		// A count of zero or less yields an empty list, because the loop never runs.
		int size = source.readInt();
		for (int i = 0; i < size; i++) {
			list.add(source.readDouble());
		}
		return list;
	}

	@Override
	public ParcelableArrayList[] newArray(int size) {
		return new ParcelableArrayList[size];
	}
}
