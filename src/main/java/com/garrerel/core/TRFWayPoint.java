/*
 * One waypoint with an id, latitude and longitude, all kept as strings and passable in a Parcel.
 * writeToParcel writes id, latitude and longitude in that order. TRFWayPointCreator reads them
 * back in the same order by setting the package-private fields directly.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

public class TRFWayPoint implements Parcelable {
	String id;
	String latitude;
	String longitude;
	public static final Parcelable.Creator<TRFWayPoint> CREATOR = new TRFWayPointCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(latitude);
		dest.writeString(longitude);
	}

	public String getId() {
		return id;
	}

	public String getLt() {
		return latitude;
	}

	public String getLn() {
		return longitude;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLt(String id) {
		this.latitude = id;
	}

	public void setLn(String id) {
		this.longitude = id;
	}

}
