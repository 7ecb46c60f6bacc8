/*
 * Returns the value array of a successful cities reply, or null when the reply is not successful,
 * lacks code or codedesc, or fails to parse.
 */
package com.garrerel.common.nio.parser;

import android.annotation.SuppressLint;

import cities.model.City;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllSupportedCitiesParser extends ParserConstants {
	
	
	public GetAllSupportedCitiesParser(){		

	}	
	
	
	Map<Integer, City> cityMap = null;
	/**
	 * The annotation only silences the lint hint about the Integer-keyed HashMap created below.
	 */
	@SuppressLint("UseSparseArrays")
	public JSONArray  parseData(String cityMsg) {
		
		JSONArray  city_values = null; 
		
		try {
			cityMap = new HashMap<Integer, City>();
			
			JSONObject jobj = new JSONObject(cityMsg);

			
			jobj.getString("code");
			jobj.getString("codedesc");
			
			
			
			if(isSuccess(cityMsg)){
				city_values = jobj.getJSONArray("value");
			}
			
		}
		
		catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return city_values;
	}
	
	
	
	
}
