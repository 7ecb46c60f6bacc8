/*
 * Turns a save-favourite-route response into a RecentRoute, whose preference id is the "value"
 * text when the numeric code is 200. Any other code, or any parse error, returns null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.database.RecentRoute;

import org.json.JSONObject;

/*Class which parses the response of the save favourite route webservice*/
public class SaveFaveRouteParser{

    protected final String CODE_TAG = "code";
    protected final String VALUE_TAG = "value";
    protected final int SUCCESS_CODE=200;

    public RecentRoute parseData(String response){
        RecentRoute oneclickRoute;
        try{
            oneclickRoute = new RecentRoute();

            JSONObject responseJSON = new JSONObject(response);
            if(responseJSON.getInt(CODE_TAG) == SUCCESS_CODE){
                // The value is read as text, so a numeric id such as 17 is stored as "17".
                oneclickRoute.setPreferenceId(responseJSON.getString(VALUE_TAG));
            }else{
                oneclickRoute=null;
            }
        }catch (Exception e){
            e.printStackTrace();
            oneclickRoute=null;
        }

        return oneclickRoute;
    }

}
