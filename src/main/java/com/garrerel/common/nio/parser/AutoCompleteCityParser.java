/*
 * Reads a place autocomplete reply whose status field decides the result: OK gives one
 * TRF_GOOGLE_PLACE per prediction, built from its description and place_id. ZERO_RESULTS, any
 * other status and any parse error all give null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.TRF_GOOGLE_PLACE;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoCompleteCityParser 
{
	/**
	 * Reassigned on each OK reply; the returned list is the same object this field holds until the
	 * next OK parse.
	 */
	ArrayList<TRF_GOOGLE_PLACE> resultList = null;
	private final String STATUS_OK = "OK";
	private final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";
	
	public ArrayList<TRF_GOOGLE_PLACE> parseData(String jsonString, String source, String userLoc)
	{
		try
		{
			JSONObject baseJSONObj = new JSONObject(jsonString);

			// Fetch the status string
			String status = baseJSONObj.getString("status");			
			
			if(status.equals(STATUS_OK))
			{
				JSONArray predsJsonArray = baseJSONObj.getJSONArray("predictions");
	
				// Extract the Place descriptions from the results
							
				resultList = new ArrayList<TRF_GOOGLE_PLACE>(predsJsonArray.length()); 
				for (int i = 0; i < predsJsonArray.length(); i++) 
				{
					// A prediction missing description or place_id throws, and the whole call then
					// returns null instead of a partial list.
					resultList.add(new TRF_GOOGLE_PLACE(predsJsonArray.getJSONObject(i).getString("description"), predsJsonArray.getJSONObject(i).getString("place_id")));  
				}
				
				return resultList;
				
			}
			else if(status.equals(STATUS_ZERO_RESULTS))
			{
				return null;
			}
			else
			{
				
				return null;
			}
			
		}
		catch(Exception e)
		{
			
			return null;
		}
		
	}
	
	
}
