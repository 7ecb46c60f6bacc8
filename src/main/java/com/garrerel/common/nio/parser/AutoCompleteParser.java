package com.garrerel.common.nio.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.GoogleSuggestionFromGarrerelWS;
import com.garrerel.core.TRF_GOOGLE_PLACE;
import com.garrerel.core.WSResponse;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoCompleteParser extends WSResponse
{

	/**
	 *  Constants 
	 */
	private final String STATUS_OK = "OK";
	/**
	 * Kept apart from other statuses because only the others start the fallback request.
	 */
	private final String STATUS_ZERO_RESULTS = "ZERO_RESULTS";
	private static final String AUTOCOMPLETE_STATUS = "status";
	/**
	 * Private Global variables
	 */
	ArrayList<TRF_GOOGLE_PLACE> resultList = null;
	

	/**
	 * Parses the autocomplete response; on an unexpected status the fallback API is used
	 * @param jsonString -	API response to be parsed
	 * @param source -		passed to the fallback request
	 * @param userLoc -		passed to the fallback request
	 * @return resultList - A list containing the suggestions
	 */
	public ArrayList<TRF_GOOGLE_PLACE> parseData(String jsonString, String source, String userLoc)
	{
		// Stays null for ZERO_RESULTS and on any exception, such as a missing status or
		// predictions field; an exception also means no fallback is tried.
		ArrayList<TRF_GOOGLE_PLACE> returnArray = null;
		
		try
		{
			JSONObject baseJSONObj = new JSONObject(jsonString);

			// Fetch the status string
			String status = baseJSONObj.getString("status");

			// Parse the JSON accordingly
			if (status.equals(STATUS_OK))
			{
				// We have a list of predictions. Parse this in the usual way
				JSONArray predsJsonArray = baseJSONObj
						.getJSONArray("predictions");

				// Extract the Place descriptions from the results
				resultList = new ArrayList<TRF_GOOGLE_PLACE>(predsJsonArray.length());
				for (int i = 0; i < predsJsonArray.length(); i++) 
				{
					resultList.add(new TRF_GOOGLE_PLACE(predsJsonArray.getJSONObject(i).getString("description"),predsJsonArray.getJSONObject(i).getString("place_id")));
				}
				
				returnArray = resultList;
			}
			else if (status.equals(STATUS_ZERO_RESULTS))
			{
				// return null for this case to be handled by the calling function
				returnArray = null;
			}
			else
			{
				//The status is neither of the above, so use the fallback API
				returnArray = getSuggestionFromFallback(source,userLoc);				
			}

		}
		catch (Exception e)
		{
		}

		return returnArray;
	}
	

	/**
	 *  Invokes the fallback web service and parses the response
	 * @param source
	 * @param userLoc
	 * @return
	 */
	private ArrayList<TRF_GOOGLE_PLACE> getSuggestionFromFallback(String source, String userLoc) 
	{
		// The fallback request returns its stream directly, so parseData waits for it. Null when
		// no stream comes back or reading or parsing fails.
		ArrayList<TRF_GOOGLE_PLACE> parsedList  = null;		
		
		// Call the fallback API, get the response and parse it
		AutoCompleteFallBackParser fallBackParser  = new AutoCompleteFallBackParser();
		
		GoogleSuggestionFromGarrerelWS ws = new GoogleSuggestionFromGarrerelWS(source,userLoc);
		InputStream is = ws.invokeWebService();
		
		if(is!=null)
		{
			String fallBackResponse;
			try 
			{
				fallBackResponse = AppUtils.readStreamToString(is);
				parsedList = fallBackParser.parseData(fallBackResponse);
			
			} 
			catch (Exception e) 
			{

				
			}
			
			
		}
		
		return parsedList;
	}

	/**
	 * Gson maps each prediction onto TRF_GOOGLE_PLACE by field name, and no fallback is tried.
	 * Null for null input, a status other than OK, or a mapping error.
	 */
	public List<TRF_GOOGLE_PLACE> parseData(JSONObject jsonObj) 
	{
		
		JSONArray predsJsonArray;
		try {
			if (jsonObj != null && checkIfResponseIsValid(jsonObj)) {
					predsJsonArray = jsonObj.getJSONArray("predictions");
					Gson gson = new Gson();
					Type genericType = new TypeToken<List<TRF_GOOGLE_PLACE>>() {
					}.getType();

					List<TRF_GOOGLE_PLACE> items = gson.fromJson(
							predsJsonArray.toString(), genericType);

					return items;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
			
	}

	/**
	 * Only OK is valid; ZERO_RESULTS and a missing status both give false.
	 */
	private boolean checkIfResponseIsValid(JSONObject jsonObj) {
		try {
			if (jsonObj != null) {
				String parseResponseString = jsonObj
						.getString(AUTOCOMPLETE_STATUS);
				if (parseResponseString.equals(STATUS_OK))
					return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
