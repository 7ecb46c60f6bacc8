/*
 * Turns a server timeline payload into holder objects. The string form of parseData walks the
 * "value" object's Event, Edited and Deleted arrays into three lists, and pairs each event entry
 * with the payload's ServerTime. The JSONObject form hands the whole "value" object to Gson to
 * build a NewsFeedResponse once the inherited isSuccess check passes. Both forms return null when
 * parsing throws, so callers must treat null as no data.
 */
package com.garrerel.common.nio.parser;

import com.evnelia.map.TRFDrawerMainActivity;
import com.google.gson.Gson;
import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.NewsFeedResponse;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFSocialTimelineHolder;
import com.garrerel.core.WSResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*Class to parse timeline data*/
public class NearByTextDataParser extends WSResponse{

    public CommonParserObj obj=new CommonParserObj();

    protected final String VALUE_TAG= "value";
    protected final String EVENT_TAG= "Event";
    protected final String EDITED_TAG= "Edited";
    protected final String DELETED_TAG= "Deleted";

    /**
     * Returns null unless the top-level "value" is a JSON object. A missing ServerTime or Event
     * key, or malformed JSON, throws into the catch and also yields null.
     */
    public TRFSocialTimelineHolder parseData(String response,TRFDrawerMainActivity mContext){
        TRFSocialTimelineHolder timelineHolder = null;
        try {

            JSONObject responseForLog = new JSONObject(response);

            System.out.println("Timeline data..."+response);
            TRFSocialTimelineHolder trfsocialtimelineholder = new TRFSocialTimelineHolder();
            ArrayList<TRFSocialTimeline> eventList = new ArrayList<TRFSocialTimeline>();
            ArrayList<TRFSocialTimeline> editedList = new ArrayList<TRFSocialTimeline>();
            ArrayList<String> deletedList = new ArrayList<String>();
           JSONObject value;
            if(responseForLog.get(VALUE_TAG) instanceof JSONObject){
                value=responseForLog.getJSONObject(VALUE_TAG);
                String ServerTime =value.getString("ServerTime");
                JSONArray jarray = value.getJSONArray(EVENT_TAG);
                for (int i = 0; i < jarray.length(); i++) {
                    // The exact class comparison keeps only object entries, so strings, numbers or
                    // JSONObject.NULL entries in the array are dropped instead of failing the
                    // whole parse.
                    if (jarray.get(i).getClass() == JSONObject.class) {
                        JSONObject jObject = jarray.getJSONObject(i);
                        Logger.debug("timeline",jObject.toString());
                        eventList.add((new TRFSocialTimeline(jObject,ServerTime)));
                    }
                }
                trfsocialtimelineholder.eventList = eventList;


                // isNull is true both for an absent key and for an explicit JSON null, so in
                // either case editedList on the holder is left unassigned instead of being set to
                // an empty list.
                if (!value.isNull(EDITED_TAG)) {
                    JSONArray jarray1 = value.getJSONArray(EDITED_TAG);
                    for (int i = 0; i < jarray1.length(); i++) {
                        if (jarray1.get(i).getClass() == JSONObject.class) {
                            JSONObject jObject1 = jarray1.getJSONObject(i);
                            editedList.add((new TRFSocialTimeline(jObject1,ServerTime)));
                        }
                    }
                    trfsocialtimelineholder.editedList = editedList;
                }


                if (!value.isNull(DELETED_TAG)) {
                    JSONArray jarray1 = value.getJSONArray(DELETED_TAG);
                    for (int i = 0; i < jarray1.length(); i++) {
                        // Entries are stored through toString, so a numeric id such as 42 is kept
                        // as the text "42".
                        deletedList.add((jarray1.get(i).toString()));
                    }
                    trfsocialtimelineholder.deletedList = deletedList;
                }
                timelineHolder= trfsocialtimelineholder;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timelineHolder;
    }

    public NewsFeedResponse parseData(JSONObject obj){
        NewsFeedResponse result = null;
        try{
            if(isSuccess(obj)){
                Object valObj = null;

                valObj = obj.get("value");

                // A non-object value, such as a JSON null or an array, is swapped for an empty
                // feed. Gson then still builds a NewsFeedResponse from empty Edited, Deleted and
                // Event arrays instead of the method returning null.
                if(!(valObj instanceof JSONObject)){
                    valObj = new JSONObject("{\"Edited\":[],\"Deleted\":[],\"Event\":[],\"ServerTime\":\"\",\"LastUpdateId\":0.0}");
                }

                if(valObj != null){
                    Gson gson = new Gson();
                    result = gson.fromJson(valObj.toString(), NewsFeedResponse.class);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
	
}
