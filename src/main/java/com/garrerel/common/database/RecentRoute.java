/*
 * Holds one stored route between two addresses, with coordinates, optional display tags, place
 * ids, and the favorite and recent flags that RecentRouteStore filters on. It can be built from a
 * TRF_ROUTE or filled field by field from a table row. It is Serializable and can be cloned
 * shallowly. The display names prefer a non-empty tag over the raw address.
 */
package com.garrerel.common.database;

import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_ROUTE;

import java.io.Serializable;

public class RecentRoute implements Serializable, Cloneable {

	/**
	 * Starts as "" rather than null, so it is inserted as "" until it is set.
	 */
	public String preferenceId = "";
	private long routeId;
		
	public String fromTag;
	public String toTag;
	
	public String fromAddress;
	public double fromLat;
	public double fromLng;
	public String toAddress;
	public double toLat;
	public double toLng;
	/**
	 * A 0 or 1 flag; the store selects favorites with isFav=1.
	 */
	public int favorite = 0;
	public String routeName = "";
	public String fromPlaceId = "";
	public String toPlaceId = "";
	/**
	 * A 0 or 1 flag; the store lists and caps the rows where isRecent=1.
	 */
	public int recent = 0;

	/**
	 * RecentRouteStore does not write these, and toString leaves them out; they are set only
	 * through the setters below.
	 */
	public TRF_LATLNG fromLatLng;
	public TRF_LATLNG toLatLng;
	
	public RecentRoute()
	{
		
	}

	/**
	 * Copies the start and destination of the route. When a point has no LatLng its coordinates
	 * stay 0.0, and favorite and recent keep their default of 0.
	 */
	public RecentRoute(TRF_ROUTE route) {

		this.fromTag = route.startTag;
		this.fromAddress = route.starting_point.getName();
		
		if (route.starting_point.getLatLng()!=null)
		{
			this.fromLat = route.starting_point.getLatLng().lat;
			this.fromLng = route.starting_point.getLatLng().lng;
		}
		
		this.toTag = route.destinationTag;
		
		if (route.destination_point.getLatLng()!=null)
		{
			this.toLat = route.destination_point.getLatLng().lat;
			this.toLng = route.destination_point.getLatLng().lng;
		}
		
		this.toAddress = route.destination_point.getName();
		this.fromPlaceId = route.starting_point.getPlaceId();
		this.toPlaceId = route.destination_point.getPlaceId();
		this.routeName = route.routeName;

	}


	public String getFromTag() {
		return fromTag;
	}


	public void setFromTag(String fromTag) {
		this.fromTag = fromTag;
	}


	public String getToTag() {
		return toTag;
	}


	public void setToTag(String toTag) {
		this.toTag = toTag;
	}
	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// Object.clone copies fields shallowly, so the clone shares the same String and TRF_LATLNG
		// objects.
		return (Object)super.clone();
	}

	public long getRouteId() {
		return routeId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}
	
	
	/**
	 * For example, a fromTag of "Home" gives "Home", while a fromTag of "" or null gives
	 * fromAddress.
	 */
	public String getDisplayFromName()
	{
		if (hasFromTag())
			return this.getFromTag();
		
		return this.getFromAddress();
	}
	
	public String getDisplayToName()
	{
		if (hasToTag())
			return this.getToTag();
		
		return this.getToAddress();
	}
	
	public boolean hasFromTag()
	{
		// Treats null and "" alike as having no tag.
		return this.fromTag != null && !this.fromTag.equals("");
	}
	
	public boolean hasToTag()
	{
		return this.toTag != null && !this.toTag.equals("");
	}
	
	

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int isFav) {
		this.favorite = isFav;
	}

	public String getRouteName() {
		return this.routeName;
	}

	public void setRouteName(String name) {
		this.routeName = name;
	}
	
	public void setRecent( int recent)
	{
		this.recent = recent;
	}

	public int getRecent()
	{
		return this.recent;
	}
	
	public String getFromPlaceId() {
		return fromPlaceId;
	}

	public String getToPlaceId() {
		return toPlaceId;
	}

	public void setFromPlaceId(String fromPlaceId) {
		this.fromPlaceId = fromPlaceId;
	}

	public void setToPlaceId(String toPlaceId) {
		this.toPlaceId = toPlaceId;
	}
	
	public void setPreferenceId(String preferenceId) {
		
		this.preferenceId= preferenceId;
	}
	
	public String getPreferenceId() {
		
		return this.preferenceId;
	}
	
	public void setFromLatLng(TRF_LATLNG fromLatLng) {
	
		this.fromLatLng= fromLatLng;
	}
	
	public void setToLatLng( TRF_LATLNG toLatLng) {
		this.toLatLng= toLatLng;
	}
	
	

	@Override
	public String toString() {
		// Prints routeId under the label recentRouteID and leaves out fromLatLng and toLatLng.
		return "RecentRouteTableObject [recentRouteID=" + routeId
				+ ", fromAddress=" + fromAddress + ", fromLat=" + fromLat
				+ ", fromLng=" + fromLng + ", toAddress=" + toAddress
				+ ", toLat=" + toLat + ", toLng=" + toLng + ", isFav="
				+ favorite + ", routeName=" + routeName + ", fromTag="
				+ fromTag + ", toTag=" + toTag + ", fromPlaceId=" + fromPlaceId
				+ ", toPlaceId=" + toPlaceId + ",isRecent="+recent+",preferenceId="+preferenceId + "]";
	}

}
