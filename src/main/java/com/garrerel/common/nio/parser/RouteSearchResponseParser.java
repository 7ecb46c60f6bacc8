/*
 * Turns a route-search response into a RouteSearchResponse. On success, Gson maps the "value"
 * object. Otherwise the "value" text becomes the status message and is shown as a toast through
 * the given Context.
 */
package com.garrerel.common.nio.parser;

import android.content.Context;

import com.google.gson.Gson;
import com.garrerel.core.RouteSearchResponse;
import com.garrerel.core.WSResponse;
import com.garrerel.util.AppUtils;

import org.json.JSONObject;

public class RouteSearchResponseParser extends WSResponse{

    public RouteSearchResponse parseData(JSONObject obj, Context context){
        RouteSearchResponse result= null;
        try{

            if(isSuccess(obj)){

                // getJSONObject throws instead of returning null when value is missing or is not
                // an object, so the result stays null in that case.
                JSONObject val = obj.getJSONObject("value");

                if(val != null){
                    Gson gson = new Gson();
                    result = gson.fromJson(val.toString(), RouteSearchResponse.class);
                }

            }else{
                String errorMessage = obj.getString("value");
                RouteSearchResponse errRes = new RouteSearchResponse();
                errRes.setStatusMessage(errorMessage);
                AppUtils.showToast(context, errorMessage);
                result = errRes;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }
}
