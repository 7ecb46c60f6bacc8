/*
 * Flattens the "Likes" arrays of every event in value.Event into one list of TRFLikes, in event
 * order and then like order. Each like is built with the shared ServerTime. Null is returned when
 * the response is not a success, and also after any exception, which discards likes already
 * gathered.
 */
package com.garrerel.common.nio.parser;

import android.app.Activity;

import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRFLikes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTimelineActivitiesForSpecificUpdatesParser extends ParserConstants
{
	public CommonParserObj obj=new CommonParserObj();
	public ArrayList<TRFLikes> parseData(String responseData, Activity activity)
	{
		ArrayList<TRFLikes> likesArrayList=null;
		try {
			
			JSONObject jsonObject = new JSONObject(responseData);
			if(isSuccess(responseData))
			{
				likesArrayList=new ArrayList<TRFLikes>();
				TRFLikes likesObj = null;
				
				JSONObject valObj = jsonObject.getJSONObject("value");
				JSONArray singleEvent= valObj.getJSONArray("Event");
				String serverTime=valObj.getString("ServerTime");

				for(int i=0;i<singleEvent.length();i++ )
				{
					// Only elements whose class is exactly JSONObject are read; others are
					// skipped.
					if(!(singleEvent.get(i).getClass() == JSONObject.class))
					{
						continue;
					}
					// An event object without a Likes array throws here, and the whole result
					// becomes null.
					JSONArray likesArr=singleEvent.getJSONObject(i).getJSONArray("Likes");
					Logger.debug("timeline like arr", likesArr.toString());

					 for(int j=0;j<likesArr.length();j++)
					{
						 // Non-object entries inside a Likes array are skipped without affecting
						 // the rest.
						 if(!(likesArr.get(j).getClass() == JSONObject.class))
						 {
							 continue;
						 }

						JSONObject  likeObj= likesArr.getJSONObject(j);

						
						 likesObj = new TRFLikes(likeObj, serverTime);
						Logger.debug("timeline like obj ",likesObj.toString());
						likesArrayList.add(likesObj);
					}

				}
			}


		} catch (Exception e) {
			e.printStackTrace();
			// This resets the list so a partially filled result is never returned.
			likesArrayList = null;
		}
		return likesArrayList;
	}
}
