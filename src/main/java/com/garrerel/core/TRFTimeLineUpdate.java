/*
 * Holds one traffic timeline update built from a JSON object, with string fields for speed colour,
 * place text, age, images, colours and traffic state. The JSON constructor fills most fields and
 * derives area, textUpdate and minsOrSecsAgo. road, landmark and uploadImg are set only through
 * setters or a Parcel. TRFTimeLineUpdateCreator rebuilds instances with the Parcel constructor,
 * which reads fields in the same fixed order that writeToParcel writes them.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public  class TRFTimeLineUpdate  implements Parcelable  , Serializable{
	String speed;
	String road;
	String area;
	String landmark;
	String time;
	String textUpdate;
    String minutesAgo;
	/**
	 * @return the textUpdate
	 */
	public String getTextUpdate() {
		return textUpdate;
	}

	/**
	 * @param textUpdate the textUpdate to set
	 */
	public void setTextUpdate(String textUpdate) {
		this.textUpdate = textUpdate;
	}

	/**
	 * Unit suffix for the age, chosen from minutesAgo in the JSON constructor.
	 */
	String minsOrSecsAgo;
	String imgUrl;
	String contentType;
	String sponsorLink;
	String highlight;
	String fgColor;
	String bgColor;
	String uploadImg;
	String trafficState;
	public static final Parcelable.Creator<TRFTimeLineUpdate> CREATOR = new TRFTimeLineUpdateCreator();
	
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getRoad() {
		return road;
	}
	public void setRoad(String road) {
		this.road = road;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getLandmark() {
		return landmark;
	}
	public void setLandmark(String landmark) {
		this.landmark = landmark;
	}
	
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getContentType() {
		return contentType;
	}
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	/**
	 * Keys are read in order. A missing key, or a "Speed" value that is not an int, throws
	 * JSONException, which is printed. Fields assigned before the failing key keep their values
	 * and the rest stay null; for example, without "TrafficState", minsOrSecsAgo and textUpdate
	 * remain null.
	 */
	public TRFTimeLineUpdate(JSONObject timeLineUpdate){
		try{			
			// "SpeedColor" goes into speed, while the numeric "Speed" is used only to build
			// textUpdate.
			this.speed = timeLineUpdate.getString("SpeedColor");
			this.minutesAgo = timeLineUpdate.getString("MinutesAgo");
			// time and minutesAgo are both taken from "MinutesAgo".
			this.time =timeLineUpdate.getString("MinutesAgo");
			this.imgUrl = timeLineUpdate.getString("ImageUrl");
			this.contentType = timeLineUpdate.getString("Contenttype");
			this.sponsorLink = timeLineUpdate.getString("SponserLink");
			// Overwritten below by the "Towards" form.
			this.area = timeLineUpdate.getString("Landmark");
			this.highlight = timeLineUpdate.getString("Highliter");			
			
			this.fgColor = timeLineUpdate.getString("FgColor");
			this.bgColor = timeLineUpdate.getString("BgColor");
			this.trafficState = timeLineUpdate.getString("TrafficState");
			
			String towards ="";
			// A blank landmark leaves towards empty. For example, Landmark "Ring Road" gives area
			// "Towards Ring Road".
			if(!timeLineUpdate.getString("Landmark").trim().equals(""))
				towards = "Towards "+ timeLineUpdate.getString("Landmark");
			
			this.setArea(towards);	
	
			// For example, Speed 40 with Landmark "Ring Road" gives "Average speed of  40 Km/h
			// towards Towards Ring Road".
			this.setTextUpdate("Average speed of  "+String.valueOf(timeLineUpdate.getInt("Speed"))+  " Km/h towards "+towards);
			
			// After trimming, "Few" gives "secs ago", "1" gives "min ago", and any other value,
			// such as "5", gives "mins ago".
			if(this.minutesAgo.trim().equals("Few"))
			{
				this.minsOrSecsAgo = "secs ago";
				
			}
			else if(this.minutesAgo.trim().equals("1"))
			{
	
				this.minsOrSecsAgo = "min ago";
			}
			
			else
			{
		
				this.minsOrSecsAgo = "mins ago";
			}

		}
		catch(JSONException e){
			e.printStackTrace();
		}		
	}
	
	
	public TRFTimeLineUpdate() {
	}
	
	public String getSponsorLink() {
		return sponsorLink;
	}
	
	public String getHighlight() {
		return highlight;
	}
	
	public String getBgColor() {
		return bgColor;
	}
	
	public String getFgColor() {
		return fgColor;
	}
	
	public String getUploadImg() {
		return uploadImg;
	}
	
	public void setSponsorLink(String sponsorLink) {
		this.sponsorLink = sponsorLink;
	}
	
	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}
	
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	
	public void setFgColor(String fgColor) {
		this.fgColor = fgColor;
	}
	
	public void setUploadImg(String uploadImg) {
		this.uploadImg = uploadImg;
	}

	public String getMinutesAgo() {
		return minutesAgo;
	}

	public void setMinutesAgo(String minutesAgo) {
		this.minutesAgo = minutesAgo;
	}

	public String getTrafficState() {
		return trafficState;
	}

	public void setTrafficState(String trafficState) {
		this.trafficState = trafficState;
	}

	public String getMinsOrSecsAgo() {
		return minsOrSecsAgo;
	}

	public void setMinsOrSecsAgo(String minsOrSecsAgo) {
		this.minsOrSecsAgo = minsOrSecsAgo;
	}

	/**
	 * Reads sixteen strings in exactly the order writeToParcel writes them. A new field must be
	 * added at the same position in both methods.
	 */
	protected TRFTimeLineUpdate(Parcel in) {
		speed = in.readString();
		road = in.readString();
		area = in.readString();
		landmark = in.readString();
		time = in.readString();
		minutesAgo = in.readString();
		minsOrSecsAgo = in.readString();
		imgUrl = in.readString();
		contentType = in.readString();
		sponsorLink = in.readString();
		highlight = in.readString();
		bgColor = in.readString();
		fgColor = in.readString();
		uploadImg = in.readString();
		trafficState = in.readString();
		textUpdate = in.readString();
	}



	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(speed);
		dest.writeString(road);
		dest.writeString(area);
		dest.writeString(landmark);
		dest.writeString(time);
		dest.writeString(minutesAgo);
		dest.writeString(minsOrSecsAgo);
		dest.writeString(imgUrl);
		dest.writeString(contentType);
		dest.writeString(sponsorLink);
		dest.writeString(highlight);
		dest.writeString(bgColor);
		dest.writeString(fgColor);
		dest.writeString(uploadImg);
		dest.writeString(trafficState);
		dest.writeString(textUpdate);
	}
	
	
	
}
