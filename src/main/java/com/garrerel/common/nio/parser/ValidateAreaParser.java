/*
 * Parses an area-validation reply into the ValidateAreaObj held in a field. The numeric "value" is
 * stored as the query status. Only when code is 200 and status is 0 are the "Sugg" strings copied
 * into the suggestion list. A JSONException returns null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.ValidateAreaObj;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateAreaParser
{
	private ValidateAreaObj obj;
	private final String SUGGESTION_TAG="Sugg";
	private String suggestionAreaList[];
	public ValidateAreaParser()
	{

	}

	public ValidateAreaObj parseData(String response)
	{
		ValidateAreaObj obj=null;
		try
		{
			this.obj=new ValidateAreaObj();
		 	JSONObject jObj=new JSONObject(response);
			int responseCode=Integer.valueOf(jObj.getString("code"));
			// Integer.valueOf throws NumberFormatException on non-integer text, which is not
			// caught here.
			int status=Integer.valueOf(jObj.getString("value"));
			this.obj.setQueryStatus(status);
		// Example: code 200 with status 1 returns an object carrying only the status.
		if(responseCode==200 && status==0){
			JSONArray jArray = jObj.getJSONArray(SUGGESTION_TAG);
			suggestionAreaList=new String[jArray.length()];
			for(int i=0;i<jArray.length();i++){
				String areaName=jArray.getString(i);
				suggestionAreaList[i]=areaName;
			}
			this.obj.setAreaSuggestionList(suggestionAreaList);
			
		}
		
		return this.obj;
		}
		catch(JSONException je)
		{
		}

		// The local obj, still null when reached.
		return obj;
	}
}
