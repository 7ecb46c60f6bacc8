/*
 * Holds the parameters of a news feed request as strings: location text, latitude and longitude,
 * update type and source, a since id, a view type, a record count and extra parameters. It passes
 * them between components as a Parcelable, and writeToParcel and CREATOR.createFromParcel handle
 * all nine fields in the same order. The six-argument constructor fills most fields and fixes the
 * record count at "10". The no-argument constructor leaves every field null for the CREATOR or the
 * setters to fill.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsFeedRequest implements Parcelable
{
	
	/**
	 * Rebuilds a request by reading the nine strings in the order writeToParcel writes them; a
	 * string written as null reads back as null.
	 */
	public static final Parcelable.Creator<NewsFeedRequest>	CREATOR	= new Parcelable.Creator<NewsFeedRequest>()
																	{
																		
																		@Override
																		public NewsFeedRequest createFromParcel(Parcel in)
																		{
																			NewsFeedRequest objNFR = new NewsFeedRequest();
																			
																			objNFR.strLocation = in.readString();
																			objNFR.dbLatitude = in.readString();
																			objNFR.dbLongitude = in.readString();
																			objNFR.updType = in.readString();
																			objNFR.updSource = in.readString();
																			objNFR.strSinceId = in.readString();
																			objNFR.strViewType = in.readString();
																			objNFR.intNoOfRecords = in.readString();
																			objNFR.addparams = in.readString();
																			return objNFR;
																		}
																		
																		@Override
																		public NewsFeedRequest[] newArray(int size)
																		{
																			return new NewsFeedRequest[size];
																		}
																	};
	
	/**
	 * Coordinates and the record count are kept as text, and nothing in this class checks their
	 * format.
	 */
	String									strLocation, dbLatitude, dbLongitude, updType, updSource, strSinceId, strViewType, intNoOfRecords;

	String									addparams;
	
	/**
	 * updType and updSource are not parameters here, so they stay null until their setters run.
	 */
	public NewsFeedRequest(String dbLatitude, String dbLongitude, String strSinceId, String strLoc, String strViewType, String addparam)
	{
		this.dbLatitude = dbLatitude;
		this.dbLongitude = dbLongitude;
		this.strSinceId = strSinceId;
		this.strViewType = strViewType;
		this.addparams=addparam;
		// The record count starts as the text "10" for every request built this way;
		// setIntNoOfRecords can replace it.
		intNoOfRecords="10";
		this.strLocation=strLoc;
	}
	
	/**
	 * Used by CREATOR, which then fills every field from the parcel.
	 */
	public NewsFeedRequest()
	{
		
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Writes the same nine strings in the order createFromParcel reads them; addparams comes last,
	 * so any new field has to go in the same place on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(strLocation);
		dest.writeString(dbLatitude);
		dest.writeString(dbLongitude);
		dest.writeString(updType);
		dest.writeString(updSource);
		dest.writeString(strSinceId);
		dest.writeString(strViewType);
		dest.writeString(intNoOfRecords);
		dest.writeString(addparams);
	}
	
	public String getStrLocation()
	{
		return strLocation;
	}
	
	public String getDbLatitude()
	{
		return dbLatitude;
	}
	
	public String getDbLongitude()
	{
		return dbLongitude;
	}
	
	public String getUpdType()
	{
		return updType;
	}
	
	public String getUpdSource()
	{
		return updSource;
	}
	
	public String getStrSinceId()
	{
		return strSinceId;
	}
	
	public String getStrViewType()
	{
		return strViewType;
	}
	
	public String getIntNoOfRecords()
	{
		return intNoOfRecords;
	}
	
	public void setStrLocation(String strLocation)
	{
		this.strLocation = strLocation;
	}
	
	public void setDbLatitude(String dbLatitude)
	{
		this.dbLatitude = dbLatitude;
	}
	
	public void setDbLongitude(String dbLongitude)
	{
		this.dbLongitude = dbLongitude;
	}
	
	public void setUpdType(String updType)
	{
		this.updType = updType;
	}
	
	public void setUpdSource(String updSource)
	{
		this.updSource = updSource;
	}
	
	public void setStrSinceId(String strSinceId)
	{
		this.strSinceId = strSinceId;
	}
	
	public void setStrViewType(String strViewType)
	{
		this.strViewType = strViewType;
	}
	
	public void setIntNoOfRecords(String intNoOfRecords)
	{
		this.intNoOfRecords = intNoOfRecords;
	}

	/**
	 * addparams is passed along unchanged; no method here parses or merges its content.
	 */
	public String getAddparams() {
		return addparams;
	}

	public void setAddparams(String addparams) {
		this.addparams = addparams;
	}
}
