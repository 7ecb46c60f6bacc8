/*
 * Builds one TRFReplies per object in value.Event, each with the shared ServerTime. The list is
 * returned in event order. Null is returned for a non-success response, for a value that is not an
 * object, or after any exception.
 */
package com.garrerel.common.nio.parser;

import android.app.Activity;

import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRFReplies;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTimelineRepliesForSpecificUpdatesParser extends ParserConstants 
{
	public CommonParserObj obj=new CommonParserObj();
	public ArrayList<TRFReplies> parseData(String responseData, Activity activity) 
	{
		ArrayList<TRFReplies> repliesArrayList=null;
		
		try {
			
			JSONObject jsonObject = new JSONObject(responseData);
			if(isSuccess(responseData))
			{
			
				// Logs the entire response text at info level on every successful call.
				Logger.info("TAG", "Response Data: "+responseData);
				TRFReplies replyObj = null;
				// A value that is an array or a string leaves the list null instead of throwing.
				if(jsonObject.get("value") instanceof JSONObject){

				repliesArrayList=new ArrayList<TRFReplies>();
					
				JSONObject  valObj = jsonObject.getJSONObject("value");
				JSONArray singleEvent= valObj.getJSONArray("Event");
				String serverTime=valObj.getString("ServerTime");

				for(int i=0;i<singleEvent.length();i++ )
				{
					
					// Elements that are not exactly JSONObject are skipped; an empty Event array
					// yields an empty list, not null.
					if(!(singleEvent.get(i).getClass() == JSONObject.class))
					{
						continue;
					}
					JSONObject  replyJson= singleEvent.getJSONObject(i);
					Logger.debug("timeline",replyJson.toString());
					
					replyObj = new TRFReplies(replyJson, serverTime);
					Logger.debug("timeline",replyObj.toString());
					repliesArrayList.add(replyObj);

				}
				
			}
			}


		} catch (Exception e) {
			e.printStackTrace();
			// Discards replies already added, so callers see null rather than a partial list.
			repliesArrayList = null;	}
		return repliesArrayList;

	}
}
