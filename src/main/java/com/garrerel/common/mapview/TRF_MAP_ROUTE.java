/*
 * Holds an origin, a destination and a waypoint as untyped values, and can be passed in a Parcel
 * or through Java serialization. Writing and reading use the same field order, and any added field
 * must keep that order.
 */
package com.garrerel.common.mapview;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TRF_MAP_ROUTE implements Parcelable, Serializable {
	Object origin;
	Object destination;
	Object waypoint;
	
	public TRF_MAP_ROUTE(){
	}

	protected TRF_MAP_ROUTE(Parcel in) {
		origin = in.readValue(Object.class.getClassLoader());
		destination = in.readValue(Object.class.getClassLoader());
		waypoint = in.readValue(Object.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel.writeValue throws for a value type it cannot write, so each field must hold a
		// supported type.
		dest.writeValue(origin);
		dest.writeValue(destination);
		dest.writeValue(waypoint);
	}

	public static final Parcelable.Creator<TRF_MAP_ROUTE> CREATOR = new Parcelable.Creator<TRF_MAP_ROUTE>() {
		@Override
		public TRF_MAP_ROUTE createFromParcel(Parcel in) {
			TRF_MAP_ROUTE map_route = new TRF_MAP_ROUTE(in);
			return map_route;
		}

		@Override
		public TRF_MAP_ROUTE[] newArray(int size) {
			return new TRF_MAP_ROUTE[size];
		}
	};
}
