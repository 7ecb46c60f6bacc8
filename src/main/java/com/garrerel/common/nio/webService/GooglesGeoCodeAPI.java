package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.TRFUrlCreatorBase;
import com.garrerel.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglesGeoCodeAPI  extends TRFWebServiceBase{


	/**
	 * The latlng value is appended right after this prefix. For example, 19.07 and 72.87 give
	 * "...&latlng=19.07,72.87".
	 */
	String geocodeAPI = TRFUrlCreatorBase.getGoogleApiUrl() + "maps/api/geocode/json?sensor=false&latlng=";

	public String GetAddressFromLatLng(Context context, double lat, double lng) 
	{	
		return GetAddressFromLatLng(context, String.valueOf(lat) +
				"," + String.valueOf(lng));
	}
	
	public String GetAddressFromLatLng(double lat, double lng) 
	{	
		// Passes a null context to the base call.
		return GetAddressFromLatLng(null, String.valueOf(lat) +
				"," + String.valueOf(lng));
	}

	
	public String GetAddressFromLatLng(Context context, String latlng) 
	{
		// holds the raw response until the address has been parsed out of it
		String result ="";
		try{
			String apiUrl = geocodeAPI + latlng;
			result =  AppUtils.readStreamToString(invokeWebserviceCall(context,apiUrl));   		        

			JSONObject jsonObject = new JSONObject(result);
			JSONArray results = jsonObject.getJSONArray("results");

			// Only the first result's formatted_address is used. An empty results array gives an
			// empty string.
			result = results.length() > 0 ? results.getJSONObject(0).getString(
					"formatted_address") : "";


		}catch(Exception e)
		{
			// Exceptions are not rethrown. If the request or parsing fails, null is returned.
			e.printStackTrace();
			result = null;
		}	
		return result;
	}


}
