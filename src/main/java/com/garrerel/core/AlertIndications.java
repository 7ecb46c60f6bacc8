package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of RoadAreaAlert.alertIndications. No caller reads a member, so it holds no fields
 * and writes nothing to a Parcel.
 */
public class AlertIndications implements Parcelable {

	public static final Parcelable.Creator<AlertIndications> CREATOR = new AlertIndicationsCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
