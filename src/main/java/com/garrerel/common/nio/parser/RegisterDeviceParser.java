/*
 * Extracts the UniqueDeviceID from a device-registration response. parseData returns null on
 * failure. parseDataWithResponseHolder returns an empty string instead, and fills a local
 * ResponseHolder with the server's value text as a success or failure message.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.log.Logger;
import com.garrerel.core.ResponseHolder;

import org.json.JSONObject;

public class RegisterDeviceParser extends ParserConstants{

    private final String UNIQUE_DEVICE_ID="UniqueDeviceID";
    private static final int SUCCESS_CODE=200;

    public String parseData(String response) {
        String deviceID = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            if(isSuccess(response)){
                deviceID = jsonObj.getString(UNIQUE_DEVICE_ID);
            }
        } catch (Exception e) {
        }
        return deviceID;
    }


    public String parseDataWithResponseHolder(String response) {
        ResponseHolder responseHolder = new ResponseHolder();
        String deviceID = "";
        try {
            Logger.error("response",response);
            JSONObject jsonObj = new JSONObject(response);
            // getInt also accepts a numeric double code, so a code of 200.0 passes here. The
            // inherited isSuccess fails that same code, because its text "200.0" does not convert
            // through Integer.valueOf.
            if (jsonObj.getInt(CODE_TAG) == SUCCESS_CODE) {
                responseHolder.setSuccessMessage(jsonObj.getString(VALUE_TAG));
                deviceID=jsonObj.getString(UNIQUE_DEVICE_ID);
            } else {
                responseHolder.setFailureMessage(jsonObj.getString(VALUE_TAG));
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceID = "";
        }
        return deviceID;

    }
}
