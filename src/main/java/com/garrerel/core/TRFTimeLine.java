/*
 * Wraps one TRFTimeLineUpdate and a location so the pair can be sent in a Parcel or serialized.
 * The JSON constructor sets only the update, and location stays null until setLocation is called.
 * TRFTimeLineCreator rebuilds instances through the Parcel constructor.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TRFTimeLine implements Parcelable, Serializable {
    TRF_LATLNG location;
    TRFTimeLineUpdate singleUpdate;
    public static final Parcelable.Creator<TRFTimeLine> CREATOR = new TRFTimeLineCreator();

	public TRF_LATLNG getLocation() {
		return location;
	}

	public void setLocation(TRF_LATLNG location) {
		this.location = location;
	}

	public TRFTimeLineUpdate getSingleUpdate() {
		return singleUpdate;
	}

	public void setSingleUpdate(TRFTimeLineUpdate singleUpdate) {
		this.singleUpdate = singleUpdate;
	}

	/**
	 * If either coordinate key is missing, getString throws JSONException. The exception is
	 * printed and singleUpdate stays null.
	 */
	public TRFTimeLine(JSONObject timeLineMarkerUpdate) {
		
		try {
			// Both coordinates must be present before the update is parsed
			timeLineMarkerUpdate.getString("Latitude");
			timeLineMarkerUpdate.getString("Longitude");
			
			this.singleUpdate = new TRFTimeLineUpdate(timeLineMarkerUpdate);
			
		} catch (NumberFormatException e) {
			// When this exception is raised, the update is still built from the same JSON object.
			this.singleUpdate = new TRFTimeLineUpdate(timeLineMarkerUpdate);
			
			e.printStackTrace();
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}


	public TRFTimeLine() {
	}

	/**
	 * Reads location and then singleUpdate; this order must match writeToParcel, or the two values
	 * are read into the wrong fields.
	 */
	protected TRFTimeLine(Parcel in) {
		location = (TRF_LATLNG) in.readValue(TRF_LATLNG.class.getClassLoader());
		singleUpdate = (TRFTimeLineUpdate) in.readValue(TRFTimeLineUpdate.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(location);
		dest.writeValue(singleUpdate);
	}
}
