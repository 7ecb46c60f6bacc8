/*
 * Turns a nearby-parking JSON response into a ResponseHolder that carries a list of TRF_PARKING
 * records. parseData compares the top-level code with 200. On a match it walks the "value" array
 * and fills one record per element, handing nested arrays to the package-private convert helpers.
 * On any other code it stores the "value" text as the failure message. The helpers each return
 * null for a null array and otherwise skip entries that fail to parse, but one bad element in
 * parseData itself stops the whole parse.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.a.ParkingAvailability;
import com.garrerel.a.ParkingDay;
import com.garrerel.a.ShapeType;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRF_GEO_LOCATION;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.core.TRF_PARKING;
import com.garrerel.core.TRF_PARKING_DETAILS;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearbyParkingParser
{
	/**
	 * Top-level keys: "code" holds the numeric status, and "value" holds either the parking array
	 * or, on failure, the message text.
	 */
	protected final String CODE_TAG = "code";
	protected final String VALUE_TAG = "value";
	
	/**
	 * Only an exact 200 counts as success; any other code, such as 404, takes the failure branch.
	 */
	protected final int SUCCESS_CODE = 200;
	
	protected final String PARKINGID_TAG = "parkingid";
	protected final String PARKINGNAME_TAG = "parkingname";
	protected final String CATEGORY_TAG = "category";
	protected final String DIRECTION_TAG = "direction";
	protected final String POSITION_TAG = "position";
	protected final String CITY_TAG = "city";
	protected final String TYPE_TAG = "type";
	protected final String SUB_TYPE_TAG = "sub_type"; 
	protected final String COORDINATES_TAG = "coordinates";
	protected final String TOWING_STATION_TAG = "towing_station";
	protected final String ADDRESS_TAG = "address";
	protected final String LOCATION_TAG = "location";
	protected final String ROAD_TAG = "road";
	protected final String AREA_TAG = "area";
	protected final String LANDMARK_TAG = "landmark";
	protected final String STRUCTURE_TAG = "structure";
	
	protected final String PARKING_INFO_TAG = "parking_info";

	protected final String VEHICLE_TYPE_TAG = "vehicle_type";
	protected final String ACTIVE_TAG = "active";
	protected final String RESTRICTION_TYPE_TAG = "restriction_type";

	protected final String REMARKS_TAG = "remarks";
	protected final String STATUS_TAG = "status";
	protected final String TEXT_TAG = "text";
	protected final String ID_TAG = "id";
	protected final String DETAILS_TAG = "details";

	protected final String DAYS_TAG = "days";
	protected final String TIME_TAG = "time";
	protected final String START_TAG = "start";
	protected final String END_TAG = "end";
	protected final String CHARGES_TAG = "charges";

	protected final String V_TYPE_TAG = "v_type";
	protected final String TIME_HR_TAG = "time_hr";
	protected final String FROM_TAG = "from";
	protected final String TO_TAG = "to";
	protected final String HR_TAG = "hr";
	protected final String MIN_TAG = "min";
	protected final String FEES_TAG = "fees";

	protected final String IS_VALET_PARKING_TAG = "isValetParking";
	protected final String VERIFICATION_LEVEL_TAG = "Verification_level";
	protected final String CAPACITY_TAG = "capacity";

	
	protected final String NOPARKING_TAG = "noparking";
	protected final String DISTANCE_TAG = "distance";
	
	protected final String DELIMETER_LATLNG_SPLIT = ",";
	
	public GetNearbyParkingParser()
	{
		
	}
	
	public ResponseHolder parseData(String responseData)
	{
		ResponseHolder responseHolder = new ResponseHolder();
		ArrayList<TRF_PARKING> parkingList = new ArrayList<TRF_PARKING>();
		try
		{
			JSONObject jsonParkingObj = new JSONObject(responseData);
			
			// A missing or non-numeric code throws here, which jumps straight to the catch, so
			// neither data nor a failure message is set.
			if(jsonParkingObj.getInt(CODE_TAG) == SUCCESS_CODE)
			{
				JSONArray valueArray = jsonParkingObj.getJSONArray("value");
				
				for(int j = 0; j < valueArray.length(); j++)
				{
					JSONObject valueObj = valueArray.getJSONObject(j);
					
					TRF_PARKING parkingData = new TRF_PARKING();
					parkingData.setParkingId(valueObj.getInt(PARKINGID_TAG));
					parkingData.setParkingName(valueObj.getString(PARKINGNAME_TAG));
					JSONObject categoryObj = valueObj.getJSONObject(CATEGORY_TAG);
					parkingData.setCategory(categoryObj.getString(TEXT_TAG));
					parkingData.setDirection(valueObj.getString(DIRECTION_TAG));
					
					TRF_GEO_LOCATION geoPoint = new TRF_GEO_LOCATION();
					JSONObject positionObj = valueObj.getJSONObject(POSITION_TAG);
					// The type text is upper-cased with Locale.ROOT so that casing does not depend
					// on the device locale; "point" is looked up as "POINT". A name that ShapeType
					// lacks makes valueOf throw IllegalArgumentException, which abandons the whole
					// parse.
					geoPoint.setType(ShapeType.valueOf(positionObj.getString(TYPE_TAG).toUpperCase(Locale.ROOT)));
					// The whole coordinates array goes to convertToTRF_LATLNG, which reads only
					// its first two entries and yields at most one point.
					geoPoint.setCoordinates(convertToTRF_LATLNG(positionObj.getJSONArray(COORDINATES_TAG)));
					parkingData.setPosition(geoPoint);
					parkingData.setCity(valueObj.getString(CITY_TAG));

					JSONObject parkingTypeObj = valueObj.getJSONObject(PARKING_INFO_TAG);
					// isNull is true both for an absent key and for a JSON null, so either case
					// leaves the parking type unset instead of throwing; type is an object whose
					// text is taken.
					if(!parkingTypeObj.isNull(TYPE_TAG))
					{
						JSONObject typeObj = parkingTypeObj.getJSONObject(TYPE_TAG);
						parkingData.setParkingType(typeObj.getString(TEXT_TAG));
					} 
					
					// Unlike type, sub_type is a plain string, read directly when present.
					if(!parkingTypeObj.isNull(SUB_TYPE_TAG))
					{
						parkingData.setParkingSubType(parkingTypeObj.getString(SUB_TYPE_TAG));
					}
					
					// vehicle_type is required: getJSONArray throws if it is absent, which ends
					// the parse.
					parkingData.setVehicleType(convertToArrayListVehicleType(valueObj.getJSONArray(VEHICLE_TYPE_TAG)));
					parkingData.setRemarks(valueObj.getString(REMARKS_TAG));
					
					JSONObject statusObj = valueObj.getJSONObject(STATUS_TAG);
					
					parkingData.setStatus(statusObj.getString(TEXT_TAG));
					// The status text and the mapped status code are stored side by side; the
					// numeric id goes through ParkingAvailability.fromCode.
					parkingData.setStatusEnum(ParkingAvailability.fromCode(statusObj.getInt(ID_TAG)));
					
					parkingData.setParkingDetails(convertToArrayListParkingDetails(valueObj.getJSONArray(DETAILS_TAG)));
					parkingData.setValetParking(valueObj.getBoolean(IS_VALET_PARKING_TAG));
					parkingData.setNoParking(valueObj.getBoolean((NOPARKING_TAG)));
						
					parkingData.setCapacity(valueObj.getInt(CAPACITY_TAG));
					// restriction_type is optional; when it is absent or null the record keeps
					// whatever restriction type it was constructed with.
					if(!valueObj.isNull(RESTRICTION_TYPE_TAG))
					{
						parkingData.setRestrictionType(convertToArrayListRestrictionType(valueObj.getJSONArray(RESTRICTION_TYPE_TAG)));
					}
					// Distance is kept as the server's text, not converted to a number.
					parkingData.setDistance(valueObj.getString(DISTANCE_TAG));
					parkingData.setAddress(valueObj.getString(ADDRESS_TAG));
					
					parkingList.add(parkingData);

				}
			}
			else
			{
				responseHolder.setFailureMessage(jsonParkingObj.getString(VALUE_TAG));
			}
			// This runs after both branches, so a failure response still yields an empty list
			// alongside its failure message.
			responseHolder.setData(parkingList);
		}
		catch(Exception ex)
		{
			// Records parsed before the exception are dropped, because setData is never reached,
			// and the caller gets back the holder with nothing set by this method.
			ex.printStackTrace();
		}
		
		return responseHolder;
	}
	
	/**
	 * Each detail object contributes an optional days string and an optional time string. An entry
	 * that is not an object throws at getJSONObject and is skipped, so the result can be shorter
	 * than the input. Null is returned only for a null array.
	 */
	ArrayList<TRF_PARKING_DETAILS> convertToArrayListParkingDetails(JSONArray jsonDetailArray)
	{
		ArrayList<TRF_PARKING_DETAILS> detailsArrayList = null;
		if(jsonDetailArray != null)
		{
			detailsArrayList = new ArrayList<TRF_PARKING_DETAILS>();
			
			for(int i = 0; i < jsonDetailArray.length(); i++)
			{
				try
				{
					TRF_PARKING_DETAILS parkingDetails = new TRF_PARKING_DETAILS();
					
					JSONObject parkingDetailObject = jsonDetailArray.getJSONObject(i);
					
					// days and time are each left unset when absent or null, so a detail entry can
					// be added with neither filled.
					if(!parkingDetailObject.isNull(DAYS_TAG))
					{
						parkingDetails.setDays(parkingDetailObject.getString(DAYS_TAG));
					}
				
					if(!parkingDetailObject.isNull(TIME_TAG))
					{
						parkingDetails.setTime(parkingDetailObject.getString(TIME_TAG));
					}
					
					detailsArrayList.add(parkingDetails);
					
				}
				catch(JSONException ex)
				{
					continue;
				}
			}
		}
		
		return detailsArrayList;
	}
	
	/**
	 * Maps each integer in the array through ParkingDay.fromCode. Entries that are not integers
	 * raise JSONException and are skipped, so [1, "x", 3] gives two days.
	 */
	ArrayList<ParkingDay> convertToArrayListParkingDays(JSONArray jsonParkingDays)
	{
		ArrayList<ParkingDay> parkingDaySet = null;
		
		if(jsonParkingDays != null)
		{
			parkingDaySet = new ArrayList<ParkingDay>();
			
			for(int i = 0; i < jsonParkingDays.length(); i++)
			{
				try
				{
					parkingDaySet.add(ParkingDay.fromCode(jsonParkingDays.getInt(i)));
				}
				catch(JSONException ex)
				{
					continue;
				}
			}
		}
		
		return parkingDaySet;
	}
	
	/**
	 * Collects the "text" of each restriction object in order. Non-object entries and objects
	 * without text are skipped rather than failing the parse.
	 */
	ArrayList<String> convertToArrayListRestrictionType(JSONArray jsonVType)
	{
		ArrayList<String> vehicleTypeArray = null;
		
		if(jsonVType != null)
		{
			vehicleTypeArray = new ArrayList<String>();
			
			for(int i = 0; i < jsonVType.length(); i++)
			{
				try
				{
					vehicleTypeArray.add(jsonVType.getJSONObject(i).getString(TEXT_TAG));
				}
				catch(JSONException ex)
				{
					continue;
				}
			}
		}
		
		return vehicleTypeArray;
	}
	
	/**
	 * Follows the same rule as the restriction helper: only objects that carry a text value add a
	 * string.
	 */
	ArrayList<String> convertToArrayListVehicleType(JSONArray jsonVType)
	{
		ArrayList<String> vehicleTypeArray = null;
		
		if(jsonVType != null)
		{
			vehicleTypeArray = new ArrayList<String>();
			
			for(int i = 0; i < jsonVType.length(); i++)
			{
				try
				{
					vehicleTypeArray.add(jsonVType.getJSONObject(i).getString(TEXT_TAG));
				}
				catch(JSONException ex)
				{
					continue;
				}
			}
		}
		
		return vehicleTypeArray;
	}
	
	// The coordinates array holds longitude first, then latitude.
	ArrayList<TRF_LATLNG> convertToTRF_LATLNG(JSONArray jsonTRFLatLngList)
	{
		// Null input gives null; an array with fewer than two entries raises JSONException, which
		// is swallowed and leaves an empty list.
		ArrayList<TRF_LATLNG> trfLatLngList = null;
		
		if(jsonTRFLatLngList != null)
		{
			trfLatLngList = new ArrayList<TRF_LATLNG>();
		
			try
			{
				// Index 1 is passed as the first constructor argument and index 0 as the second,
				// so [77.59, 12.97] becomes TRF_LATLNG(12.97, 77.59). A non-numeric entry throws
				// NumberFormatException, which is not caught here and reaches the caller.
				trfLatLngList.add(new TRF_LATLNG(Double.parseDouble(jsonTRFLatLngList.getString(1)), Double.parseDouble(jsonTRFLatLngList.getString(0))));
			}
			catch(JSONException ex)
			{
				
			}
			
			
		}
		
		return trfLatLngList;
	}
	
	/**
	 * Expects an array of pairs and keeps each pair's order as is (index 0 first, index 1 second),
	 * unlike convertToTRF_LATLNG. Entries that are not arrays are skipped. NumberFormatException
	 * from a bad number is not caught here.
	 */
	ArrayList<TRF_LATLNG> convertToArrayListTRF_LATLNG(JSONArray jsonTRFLatLngList)
	{
		ArrayList<TRF_LATLNG> trfLatLngList = null;
		
		if(jsonTRFLatLngList != null)
		{
			trfLatLngList = new ArrayList<TRF_LATLNG>();
		
			for(int i = 0; i < jsonTRFLatLngList.length(); i++)
			{
				try
				{
					JSONArray jsonArray = jsonTRFLatLngList.getJSONArray(i);
					
					trfLatLngList.add(new TRF_LATLNG(Double.parseDouble(jsonArray.getString(0)), Double.parseDouble(jsonArray.getString(1))));
				}
				catch(JSONException ex)
				{
					continue;
				}
			}
		}
		
		return trfLatLngList;
	}
}
