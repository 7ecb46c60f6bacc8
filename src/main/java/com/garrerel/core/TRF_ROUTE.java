/*
 * Models one traffic route between two points of interest and moves it between Android components
 * as a Parcel or through Java serialization. A route can be built empty, from two TRF_POI ends,
 * from a Parcel, or from a server JSON object. The JSON form supplies travel time, distance, via
 * text, alert count, blacklist flag, road area ids, timeline messages and a packed waypoint
 * string. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * The display helpers prefer a user tag over the POI name for each end.
 */
package com.garrerel.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrerel.common.log.Logger;
import com.garrerel.common.mapview.TRF_MAP_ROUTE;
import com.garrerel.common.mapview.TrafficMapView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TRF_ROUTE implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	public TRF_LATLNG city_latlng;
	public TRF_POI starting_point;
	public TRF_POI destination_point;
	public TRF_LATLNG[] way_points;
	/**
	 * Optional user labels for the two ends; the tag-or-address getters fall back to the POI name
	 * when a label is null or empty.
	 */
	public String startTag = null;
	public String destinationTag = null;
	public TRF_MAP_ROUTE trf_map_route;
	public String route_distance;
	public String time_to_travel;
	public String via_road;
	/**
	 * Timeline messages from the MsgText array; stays null until at least one element has been
	 * added.
	 */
	public List<TRFTimeLine> text_update;
	public String routeName = "";
	public String roadAreaID;
	public int alertCount;
	public boolean isBlackListed;

	/**
	 * JSON keys read by the JSONObject constructor.
	 */
	private final String MAP_ROUTE_DATA_TAG = "Route";
	private final String MAP_TEXT_DATA_TAG = "MsgText";
	private final String TRAVEL_TIME_TAG = "TTE";
	private final String DISTANCE_TAG = "RouteLength";
	private final String VIA_Tag = "Summary";
	private final String ROAD_AREA_TAG = "RoadAreaIds";
	private final String ALERT_COUNT_TAG = "AlertsCount";
	private final String BLACKLIST_TAG = "BlackListed";
	public List<String> directions;

	public String getRoute_distance() {
		return route_distance;
	}

	public void setRoute_distance(String route_distance) {
		this.route_distance = route_distance;
	}

	public String getTime_to_travel() {
		return time_to_travel;
	}

	public void setTime_to_travel(String time_to_travel) {
		this.time_to_travel = time_to_travel;
	}

	public String getVia_road() {
		return via_road;
	}

	public void setVia_road(String via_road) {
		this.via_road = via_road;
	}

	public List<TRFTimeLine> getText_update() {
		return text_update;
	}

	public void setText_update(List<TRFTimeLine> text_update) {
		this.text_update = text_update;
	}

	/**
	 * Waypoints as one string. The Parcel form carries this string but not the way_points array,
	 * so way_points is null after unparcelling.
	 */
	private String strWayPoints;

	public TRF_ROUTE() {
	}

	/**
	 * Each read must match writeToParcel in position, so moving or adding a field in only one of
	 * the two methods misaligns every later read. Each list is preceded by a presence byte: 0x01
	 * means a list follows, and anything else yields null.
	 */
	protected TRF_ROUTE(Parcel in) {
		city_latlng = (TRF_LATLNG) in.readValue(TRF_LATLNG.class
				.getClassLoader());
		starting_point = (TRF_POI) in.readValue(TRF_POI.class.getClassLoader());
		destination_point = (TRF_POI) in.readValue(TRF_POI.class
				.getClassLoader());
		strWayPoints = in.readString();
		startTag = in.readString();
		destinationTag = in.readString();
		trf_map_route = (TRF_MAP_ROUTE) in.readValue(TRF_MAP_ROUTE.class
				.getClassLoader());
		route_distance = in.readString();
		time_to_travel = in.readString();
		via_road = in.readString();
		if (in.readByte() == 0x01) {
			text_update = new ArrayList<TRFTimeLine>();
			in.readList(text_update, TRFTimeLine.class.getClassLoader());
		} else {
			text_update = null;
		}
		routeName = in.readString();
		roadAreaID = in.readString();
		alertCount = in.readInt();
		// Any non-zero byte counts as true, which matches the 0x01/0x00 that writeToParcel writes
		// for the flag.
		isBlackListed = in.readByte() != 0;
		
		if (in.readByte() == 0x01) {
			directions = new ArrayList<String>();
			in.readList(directions, String.class.getClassLoader());
		}
		else
		{
			directions = null;
		}

	}

	public TRF_ROUTE(TRF_POI starting_point, TRF_POI destination_point) {
		this.starting_point = starting_point;
		this.destination_point = destination_point;
		// Leaves way_points as a zero-length array.
		get_waypoints(this.starting_point, this.destination_point);
	}

	/**
	 * Parses a server route object. A missing or mistyped key throws JSONException, which the
	 * catch only prints, so every field after the failing key keeps its default. For example,
	 * without "TTE" the distance, via text, alert count, blacklist flag and road area stay unset,
	 * while text_update and way_points are already filled.
	 */
	public TRF_ROUTE(JSONObject jsonObj)
	{
		try
		{
			setRouteTextData(jsonObj.getJSONArray(MAP_TEXT_DATA_TAG));
			setRouteMapData(jsonObj.getString(MAP_ROUTE_DATA_TAG));
			setTime_to_travel(jsonObj.getString(TRAVEL_TIME_TAG));
			setRoute_distance(jsonObj.getString(DISTANCE_TAG));
			// Prefixes the Summary text, so "Ring Road" is stored as "via Ring Road".
			setVia_road("via " + jsonObj.getString(VIA_Tag));
			setAlertCount(jsonObj.getInt(ALERT_COUNT_TAG));
			
			// BlackListed is optional, and its absence means the route is not blacklisted.
			if(jsonObj.has(BLACKLIST_TAG))// in case of blacklist
			{
				setBlackListed(jsonObj.getBoolean(BLACKLIST_TAG));
			}
			else
			{
				setBlackListed(false);
			}
			
			// RoadAreaIds is read only when it is present and not JSON null; otherwise roadAreaID
			// stays null on a new object.
			if(!jsonObj.isNull(ROAD_AREA_TAG))
			{
				setRoadAreaID(jsonObj.getString(ROAD_AREA_TAG));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
	}

	// Entries are separated by '|', each holding "lng$lat"
	private void setRouteMapData(String mapData)
	{
		// Both separators are regex metacharacters, hence the escapes. Index 1 is passed first and
		// index 0 second, so "10.5$20.25" becomes new TRF_LATLNG(20.25, 10.5). An entry without
		// '$' or with a non-numeric part throws a runtime exception that propagates out of the
		// constructor.
		String [] listOfLatLan=mapData.split("\\|");
    	TRF_LATLNG [] waypointArray=new TRF_LATLNG[listOfLatLan.length];
    	String [] latlng;
    	for(int i=0;i<listOfLatLan.length;i++)
    	{
    		latlng=listOfLatLan[i].split("\\$");
    		waypointArray[i]=new TRF_LATLNG(Double.valueOf(latlng[1]), Double.valueOf(latlng[0]));
    	}
    	setWay_points(waypointArray);
	}

	public void get_waypoints(TRF_POI start, TRF_POI end) {
		// Starts from a zero-length array whatever ends are given.
		way_points = new TRF_LATLNG[0];
		
	}

	public void add_to_map(TrafficMapView map) {
	}

	public void remove_from_map(TrafficMapView map) {
	}

	/**
	 * Appends one TRFTimeLine per element and creates the list only on the first element that
	 * parses, so an empty array leaves text_update null. A failing element is logged and skipped,
	 * and the loop carries on.
	 */
	private void setRouteTextData(JSONArray jsonTxtArray) {
		int jsonLength = jsonTxtArray.length();
		for (int i = 0; i < jsonLength; i++) {

			JSONObject tempJsonObj;
			try {
				tempJsonObj = jsonTxtArray.getJSONObject(i);
				if (null == text_update) {
					text_update = new ArrayList<TRFTimeLine>();
				}
				text_update.add(new TRFTimeLine(tempJsonObj));

			} catch (JSONException e) {
				Logger.error("RouteTextArrayParser", "Route Message Text Parsing Error");
			}

		}
	}

	public TRF_MAP_ROUTE getTrf_map_route() {
		return trf_map_route;
	}

	public void setTrf_map_route(TRF_MAP_ROUTE trf_map_route) {
		this.trf_map_route = trf_map_route;
	}

	/**
	 * Requires starting_point to be set; unlike getFromTagNameOrAddress, it ignores startTag.
	 */
	public String getFromAddressOnly() {
		return starting_point.getName();
	}

	public String getToAddressOnly() {
		return destination_point.getName();
	}

	/**
	 * A tag such as "Home" is returned as is; a null or empty tag falls back to the starting POI's
	 * name.
	 */
	public String getFromTagNameOrAddress() {
		if (startTag == null || startTag.equals(""))
			return starting_point.getName();
		else
			return startTag;
	}

	public String getToTagNameOrAddress() {
		if (destinationTag == null || destinationTag.equals(""))
			return destination_point.getName();
		else
			return destinationTag;
	}

	/**
	 * Shows the JSON key constants with the route data but leaves out routeName, roadAreaID,
	 * alertCount, isBlackListed and directions.
	 */
	@Override
	public String toString() {
		return "TRF_ROUTE [city_latlng=" + city_latlng + ", starting_point="
		+ starting_point + ", destination_point=" + destination_point
		+ ", way_points=" + Arrays.toString(way_points) + ", startTag="
		+ startTag + ", destinationTag=" + destinationTag
		+ ", trf_map_route=" + trf_map_route + ", route_distance="
		+ route_distance + ", time_to_travel=" + time_to_travel
		+ ", via_road=" + via_road + ", text_update=" + text_update
		+ ", MAP_ROUTE_DATA_TAG=" + MAP_ROUTE_DATA_TAG
		+ ", MAP_TEXT_DATA_TAG=" + MAP_TEXT_DATA_TAG + ", TRAVEL_TIME_TAG="
		+ TRAVEL_TIME_TAG + ", DISTANCE_TAG=" + DISTANCE_TAG + ", VIA_Tag="
		+ VIA_Tag + "]";
	}

	public void setDirections(List<String> directions) {
		this.directions = directions;
	}
	
	public List<String> getDirections(){
		return this.directions;
	}

	public String getRoadAreaID() {
		return roadAreaID;
	}

	public void setRoadAreaID(String roadAreaID) {
		this.roadAreaID = roadAreaID;
	}

	public int getAlertCount() {
		return alertCount;
	}

	public void setAlertCount(int alertCount) {
		this.alertCount = alertCount;
	}

	public boolean isBlackListed() {
		return isBlackListed;
	}

	public void setBlackListed(boolean isBlackListed) {
		this.isBlackListed = isBlackListed;
	}

	public TRF_LATLNG[] getWay_points() {
		return way_points;
	}

	public void setWay_points(TRF_LATLNG[] way_points) {
		this.way_points = way_points;
	}

	public String getStrWayPoints() {
		return strWayPoints;
	}

	public void setStrWayPoints(String strWayPoints) {
		this.strWayPoints = strWayPoints;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(city_latlng);
		dest.writeValue(starting_point);
		dest.writeValue(destination_point);

		dest.writeString(strWayPoints);
		dest.writeString(startTag);
		dest.writeString(destinationTag);

		dest.writeValue(trf_map_route);

		dest.writeString(route_distance);
		dest.writeString(time_to_travel);
		dest.writeString(via_road);

		// The presence byte lets a null list survive the round trip; the reader checks for 0x01.
		if (text_update == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(text_update);
		}

		dest.writeString(routeName);
		dest.writeString(roadAreaID);
		dest.writeInt(alertCount);
		dest.writeByte((byte) (isBlackListed ? 0x01 : 0x00));
		
		if (directions == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(directions);
		}
	}

	/**
	 * Android rebuilds parcelled routes through this static field; createFromParcel delegates to
	 * the Parcel constructor.
	 */
	public static final Parcelable.Creator<TRF_ROUTE> CREATOR = new Parcelable.Creator<TRF_ROUTE>() {
		@Override
		public TRF_ROUTE createFromParcel(Parcel in) {
			return new TRF_ROUTE(in);
		}

		@Override
		public TRF_ROUTE[] newArray(int size) {
			return new TRF_ROUTE[size];
		}
	};
}
