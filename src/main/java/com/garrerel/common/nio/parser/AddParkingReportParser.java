/*
 * Turns a reply holding an integer code and a string value into a ResponseHolder: code 200 stores
 * the value as the success message, and any other code stores it as the failure message. Malformed
 * JSON or a missing key leaves the holder unfilled but still returns it, never null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.ResponseHolder;

import org.json.JSONObject;

public class AddParkingReportParser 
{
	
	
	protected final String CODE_TAG 			= "code";	
	protected final String VALUE_TAG 			= "value";
	protected final int SUCCESS_CODE = 200;
	

	public ResponseHolder parseData(String parkingListJSON)
	{
		ResponseHolder responseObj = new ResponseHolder();
		try
		{			
			JSONObject baseJSONObj = new JSONObject(parkingListJSON);

			int code = baseJSONObj.getInt(CODE_TAG);

			if (code == SUCCESS_CODE)
			{
				responseObj.setSuccessMessage(baseJSONObj.getString(VALUE_TAG));
			}
			else
			{
				responseObj.setFailureMessage(baseJSONObj.getString(VALUE_TAG));
			}

			responseObj.setData(null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return responseObj;
	}
}
