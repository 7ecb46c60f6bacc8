/*
 * Pulls the first element of the "value" array out of a successful response as text. Malformed
 * JSON, a failed code check, or a missing or empty array all yield null.
 */
package com.garrerel.common.nio.parser;

import org.json.JSONObject;

/*Parses the polyline sync config data*/
public class PolylineSyncConfigParser extends ParserConstants{

    private final String VALUE_TAG = "value";
    public String parseData(String response){

        String syncConfig = null;

        try {
            JSONObject responseJSON = new JSONObject(response);
            if(isSuccess(response)){
                syncConfig = responseJSON.getJSONArray(VALUE_TAG).getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return syncConfig;
    }

}
