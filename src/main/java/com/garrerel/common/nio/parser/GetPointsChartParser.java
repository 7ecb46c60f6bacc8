/*
 * Parses the points-chart response into a list of PointsChartObj, one per object in "value". The
 * list is returned on success. Null is returned when isSuccess rejects the response or when any
 * exception occurs.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.PointsChartObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPointsChartParser extends ParserConstants
{
	/**
	 * Replaced on each call, so the list returned earlier is no longer referenced by the parser
	 * after the next parse.
	 */
	ArrayList<PointsChartObj> list;
	
	private final String POINTS_ID_TAG = "id";
	private final String CATEGORY_TAG = "category";
	private final String ACTIVITY_TAG = "activity";
	private final String BADGE_TAG = "badge";
	private final String FREE_USER_POINTS_TAG = "freePoints";
	private final String PREMIUM_USER_POINTS_TAG = "premiumPoints";
	
	public ArrayList<PointsChartObj> parseData(String responseData) 
	{
		list = new ArrayList<PointsChartObj>(); 
		try {
			JSONObject jsonObject = new JSONObject(responseData);
			String code = jsonObject.getString("code");
			String codeDesc =jsonObject.getString("codedesc");
			boolean isSuccess = isSuccess(responseData);
			if(isSuccess)
			{
				// The value text is taken and parsed again as a JSONArray.
				JSONArray valueArray = new JSONArray(jsonObject.getString("value"));
				
				for(int i=0; i<valueArray.length();i++)
				{
					// The class must equal JSONObject exactly; numbers, strings, nested arrays and
					// JSON nulls are skipped.
					if(!(valueArray.get(i).getClass() == JSONObject.class))
					{
						continue;
					}
					
					PointsChartObj pointsChartObj = new PointsChartObj();
					
					JSONObject valueObj = valueArray.getJSONObject(i);
				
					pointsChartObj.setPointsID(valueObj.getInt(POINTS_ID_TAG));
					pointsChartObj.setCategory(valueObj.getString(CATEGORY_TAG));
					pointsChartObj.setActivity(valueObj.getString(ACTIVITY_TAG));
					pointsChartObj.setBadge(valueObj.getString(BADGE_TAG));
					// Both point values are read as doubles, so fractional points survive.
					pointsChartObj.setFreeUserPoints(valueObj.getDouble(FREE_USER_POINTS_TAG));
					pointsChartObj.setPremiumUserPoints(valueObj.getDouble(PREMIUM_USER_POINTS_TAG));
				
					list.add(pointsChartObj);
				}
				return list;
			}
			
				
		} catch (Exception e) {
			
			
		}
		// Reached on a non-success response and also after any exception, such as one element
		// missing "badge". Entries already collected are then discarded.
		return null;
	}
}
