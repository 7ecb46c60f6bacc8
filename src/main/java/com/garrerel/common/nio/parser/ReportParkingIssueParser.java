/*
 * Turns a parking-issue report response into a ResponseHolder, whose success or failure message is
 * the "value" text, chosen by whether the code is 200.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.ResponseHolder;

import org.json.JSONObject;

public class ReportParkingIssueParser {

    protected final String CODE_TAG="code";
    protected final String VALUE_TAG= "value";
    protected final int SUCCESS_CODE=200;

    /**
     * Never returns null. Malformed JSON, or a missing code or value key, leaves a fresh holder
     * with neither message set and its data not assigned.
     */
    public ResponseHolder parseData(String response){

        ResponseHolder responseHolder = new ResponseHolder();

        try {
            JSONObject responseJson = new JSONObject(response);
           if(responseJson.getInt(CODE_TAG) == SUCCESS_CODE){
               responseHolder.setSuccessMessage(responseJson.getString(VALUE_TAG));

           }else{
               responseHolder.setFailureMessage(responseJson.getString(VALUE_TAG));
           }
            responseHolder.setData(null);

        }catch(Exception e) {
            e.printStackTrace();
        }
        return responseHolder;
    }

}
