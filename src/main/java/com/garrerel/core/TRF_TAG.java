/*
 * Describes a named, prioritized place: a TRF_POI location with a display name, priority, optional
 * address and place id. Tags are built directly or from a JSON object keyed tagname, areaname,
 * taglat and taglng. save_or_update passes the tag to a TagListener.
 */
package com.garrerel.core;

import com.garrerel.common.database.TagListener;

import org.json.JSONException;
import org.json.JSONObject;

public class  TRF_TAG {
	
	private final String TAG_NAME_TAG           = "tagname";
	private final String TAG_ADDRESS_TAG        = "areaname";
	private final String LATITUDE_TAG           = "taglat";
    private final String LONGITUDE_TAG          = "taglng";
    private final String PLACE_ID_TAG           = "placeID";

	public String id;
	public String name;
	public TRF_POI for_location;
	public int priority;
	public String address;
	public String placeID;
	
	public TRF_TAG(TRF_POI location,String name,int priority){
		
		this.for_location = location;
		this.name = name;
		this.priority = priority;
	}
	
	public TRF_TAG(TRF_POI location,String name,int priority, String placeID){
		
		this.for_location = location;
		this.name = name;
		this.priority = priority;
		this.placeID = placeID;
	}
	
	/**
	 * Coordinates are read as strings and then parsed, and priority is always set to 1. A missing
	 * key or bad number is only printed, so fields after the failure stay unset: a bad taglng
	 * leaves for_location and address null but name set.
	 */
	public TRF_TAG(JSONObject jsonObject)
	{
		try
		{
			this.name = jsonObject.getString(TAG_NAME_TAG);	
			double lat = Double.valueOf(jsonObject.getString(LATITUDE_TAG));
			double lng = Double.valueOf(jsonObject.getString(LONGITUDE_TAG));
			this.for_location = new TRF_POI(lat, lng);
			this.address=jsonObject.getString(TAG_ADDRESS_TAG);
			this.priority=1;
		} 
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Only forwards this tag to the listener's onTagSelected; nothing is stored here.
	 */
	public void save_or_update(TagListener context)
	{	
		context.onTagSelected(this);
		return;
	}

	public TRF_POI getFor_location() {
		return for_location;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public int getPriority() {
		return priority;
	}

	public void setFor_location(TRF_POI for_location) {
		this.for_location = for_location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
