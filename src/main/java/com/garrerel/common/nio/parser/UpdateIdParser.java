/*
 * Reads timeline events from a successful reply whose "value" object holds an "Event" array and a
 * "ServerTime" string. Each JSON object in the array becomes a TRFSocialTimeline built with that
 * shared server time, but only the last one built is returned. Failure, an empty array or any
 * exception yield null.
 */
package com.garrerel.common.nio.parser;

import com.evnelia.map.SplashActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRFSocialTimeline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateIdParser extends ParserConstants {
	public CommonParserObj obj = new CommonParserObj();

	public TRFSocialTimeline parseData(String data, SplashActivity activity) {

		TRFSocialTimeline timeline = null;
		try {
			JSONObject jObj = new JSONObject(data);

			if (isSuccess(data)) {

				ArrayList<TRFSocialTimeline> timelinearray = new ArrayList<TRFSocialTimeline>();
				
				JSONObject jObject=null;
				JSONObject jObjInner=jObj.getJSONObject("value");
				JSONArray eventArray = jObjInner.getJSONArray("Event");
				String ServerTime=jObjInner.getString("ServerTime");
				for(int i=0;i<eventArray.length();i++){
					// Non-object entries are skipped; with no object entries timeline stays null.
					if(eventArray.get(i).getClass()==JSONObject.class){
					    jObject=eventArray.getJSONObject(i);
						Logger.debug("timeline",jObject.toString());
						// Each pass overwrites timeline, so for events a, b and c the method
						// returns the one built from c.
						timeline=new TRFSocialTimeline(jObject,ServerTime);
						Logger.debug("timeline",timeline.toString());
					    timelinearray.add(timeline);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Clears any entry built before the failure.
			timeline = null;
		}
		return timeline;

	}
}
