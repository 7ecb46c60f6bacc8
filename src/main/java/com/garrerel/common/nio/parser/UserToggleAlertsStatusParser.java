/*
 * Reads the alerts toggle state: on success a "value" of "1" means enabled and anything else
 * disabled. A non-success reply or an exception returns true.
 */
package com.garrerel.common.nio.parser;

import org.json.JSONObject;

public class UserToggleAlertsStatusParser extends ParserConstants {
	
	public boolean parseData(String data){
		
		try
		{
			JSONObject jObj = new JSONObject(data);
		String responseCode = jObj.getString("code");
		String message = jObj.getString("codedesc");
			if(isSuccess(data)){
				String state=jObj.getString("value");
				// Example: "0" gives false, "1" gives true.
				return state.equals("1");
			}

		}catch (Exception e)
		{
		}
		return true;
	}

}
