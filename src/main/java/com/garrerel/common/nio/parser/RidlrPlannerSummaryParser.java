/*
 * Maps a planner response to a RidlrPlannerResponse through JsonUtils, but only after checking
 * that its "status" field reads 5000. Null input, any other status or a parse error returns null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.RidlrPlannerResponse;

import org.json.JSONObject;

/**
 * This Class Parsed the response of the Ridlr Planner.
 */
public class RidlrPlannerSummaryParser extends ParserConstants{

    /**
     * Holds the key name of the status field, not its success value; the expected value 5000 is
     * fixed in checkIfResponseIsValid.
     */
    private static final String RIDLR_SUCCESS_CODE = "status";

    public RidlrPlannerResponse parseDataWithResponseHolder(String response) {
        RidlrPlannerResponse result = null;
        try{
            if(response != null){
                if(checkIfResponseIsValid(response)){
                    result = JsonUtils.fromJsonToObj(response, RidlrPlannerResponse.class);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * This method check if the response is correct or not.
     */
    private boolean checkIfResponseIsValid(String jsonResponse){
        boolean isValidResponse = false;
        try{
            if(!(jsonResponse == null || jsonResponse.equals(""))) {
                JSONObject obj = new JSONObject(jsonResponse);
                String code = obj.getString(RIDLR_SUCCESS_CODE);
                if (Integer.valueOf(code) == 5000) {
                    isValidResponse = true;
                }else {
                    isValidResponse = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isValidResponse;
    }

}
