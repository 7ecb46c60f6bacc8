/*
 * Parses an alerts reply into a list of TRF_ALERT, one per JSON object in the "value" array, which
 * arrives as a string and is parsed again. Alerts are returned only when the numeric "code" is
 * 200; any other code or any exception yields null instead of a list.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.TRF_ALERT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UGCAlertsParser extends ParserConstants {

	/**
	 * Replaced on every call, so a returned list stays referenced by this parser only until the
	 * next parse.
	 */
	ArrayList<TRF_ALERT> list=null;
	
	public ArrayList<TRF_ALERT> parseData(String data)
	{
		list = new ArrayList<TRF_ALERT>();
		try
		{
			JSONObject jObj = new JSONObject(data);
			String responseCode = jObj.getString("code");
			String message = jObj.getString("codedesc");
			// "code" must be integer text, e.g. "200" gives 200.
			int code  = Integer.valueOf(jObj.getString("code"));
			if (code==200) {
				JSONArray jValue=new JSONArray(jObj.getString("value"));
				JSONObject jObject=null;
				for(int i=0;i<jValue.length();i++){
					if(jValue.get(i).getClass()==JSONObject.class){
						jObject=jValue.getJSONObject(i);
						TRF_ALERT alert=new TRF_ALERT(jObject);
						list.add(alert);
					}
				}
				return list;
			}
		}
		catch (Exception e) {
		}
		
		return null;
		
	}
}
