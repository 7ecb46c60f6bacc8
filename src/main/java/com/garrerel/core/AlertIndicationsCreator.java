package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for AlertIndications; there is nothing to read back.
 */
final class AlertIndicationsCreator implements Parcelable.Creator<AlertIndications> {
	@Override
	public AlertIndications createFromParcel(Parcel source) {
		return new AlertIndications();
	}

	@Override
	public AlertIndications[] newArray(int size) {
		return new AlertIndications[size];
	}
}
