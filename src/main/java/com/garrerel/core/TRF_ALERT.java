/*
 * Traffic alert holding a POI location, title, subject or message, type, time, image URL and
 * time-to-live. It is built either from explicit values or from a JSON object read with the key
 * constants below. Setters can change it afterwards.
 */
package com.garrerel.core;

import com.garrerel.common.mapview.ObjectHolder;
import com.garrerel.common.mapview.TrafficMapView;

import org.json.JSONException;
import org.json.JSONObject;

public  class TRF_ALERT {
	
	public TRF_POI at_location;
	public int time_to_live;
	public String title;
	public String image_url;
	public String type;
	public String time;
	public String subject;
	public String message;
	public ObjectHolder map_marker;
	public boolean isOutsideBound;
	
	/**
	 * JSON keys read by the JSON constructor.
	 */
	private final String ALERT_TYPE_TAG = "AlertType";
	private final String ALERT_TIME_TAG = "AlertTime";
	private final String ALERT_TEXT_TAG = "AlertText";
	private final String ALERT_HEAD_TAG = "AlertHead";
	private final String LATITUDE_TAG = "Latitude";
	private final String LONGITUDE_TAG = "Longitude";
	private final String IMAGE_URL = "ImageUrl";
	
	
	/**
	 * Sets six fields; type and time stay null until their setters are called.
	 */
	public TRF_ALERT(TRF_POI at_location, int time_to_live, String title,
			String subject, String message,String imgUrl) {
		this.at_location = at_location;
		this.time_to_live = time_to_live;
		this.title = title;
		this.subject = subject;
		this.message = message;
		this.image_url = imgUrl;
	}
	
	/**
	 * Reads title, message, type, time, location and image URL in that order. A missing key or a
	 * non-numeric coordinate throws JSONException, which is printed; that field and every later
	 * one stay null. subject is not set here, and time_to_live stays 0.
	 */
	public TRF_ALERT(JSONObject alertObject) {
	
		try {
			this.title  = alertObject.getString(ALERT_HEAD_TAG);
			this.message  = alertObject.getString(ALERT_TEXT_TAG);
			this.type  = alertObject.getString(ALERT_TYPE_TAG);
			this.time  = alertObject.getString(ALERT_TIME_TAG);
			this.at_location = new TRF_POI(alertObject.getDouble(LATITUDE_TAG),alertObject.getDouble(LONGITUDE_TAG));
			this.image_url = alertObject.getString(IMAGE_URL);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setAlertHeader(String header){
		this.title = header;
	}
	
	/**
	 * Writes subject, not message.
	 */
	public void setAlertDescription(String description){
		this.subject = description;
	}
	public void setAlertType(String type){
		this.type = type;
	}
	public void setTime(String time){
		this.time = time;
	}
	public void setImageURL(String url){
		this.image_url=url;
	}
	public void setValidity(int ttl){
		this.time_to_live =ttl;
	}
	
	public void setPOI(TRF_POI at_location){
		this.at_location = at_location;
	}
	
	public void add_to_map(TrafficMapView trf_map ){
		
	}
	public void remove_from_map(TrafficMapView trf_map ){
		
	}
	
	public void setSponseredObjects(CommonParserObj ob){
	}

}
