package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stretch of a RouteOptions route ("roadProperties" entry), filled by Gson, so the field names
 * are the JSON keys: the road area's name, its travel time, its traffic legend, its colour and
 * the average speed in km/h. Parcel order is the field order, read back by RoadPropertyCreator.
 */
public class RoadProperty implements Parcelable {
	String roadAreaName;
	String time;
	String legend;
	String color;
	String speedKPH;

	public static final Parcelable.Creator<RoadProperty> CREATOR = new RoadPropertyCreator();

	public String getRoadAreaName() {
		return roadAreaName;
	}

	public String getTime() {
		return time;
	}

	public String getLegend() {
		return legend;
	}

	public String getColor() {
		return color;
	}

	public String getSpeedKPH() {
		return speedKPH;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(roadAreaName);
		dest.writeString(time);
		dest.writeString(legend);
		dest.writeString(color);
		dest.writeString(speedKPH);
	}
}
