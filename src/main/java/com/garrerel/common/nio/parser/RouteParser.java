/*
 * Builds a TRF_ROUTE from the "value" object of a successful route response. Along the way it
 * records toast messages and any error text on a per-instance CommonParserObj.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRF_ROUTE;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteParser extends ParserConstants{


    CommonParserObj obj = new CommonParserObj();

	public TRF_ROUTE parseData(String response) {
		
		TRF_ROUTE result = null;
		// Only JSONException is caught, so any other runtime exception thrown while building the
		// route reaches the caller.
		try {
            obj.setMessageObj(parseGarrerelMsge(response));

            if (isSuccess(response)) {
                if (checkValueTag(response)) {
                } else {
                    obj.setErrorMessage(AppConstants.upgradeMessage);
                }
            } else {
                obj.setErrorMessage(getValueTagErrorMsge(response));
            }

            JSONObject tempObj = new JSONObject(response);
            String code = tempObj.getString(CODE_TAG);
            // Both code and codedesc must be present; a missing one throws JSONException and the
            // method returns null.
            String code_description = tempObj.getString(CODE_DESCRIPTION_TAG);

            if (isSuccess(response)) {
                // On success, value must be a JSON object; an array or a string here throws and
                // yields null.
                JSONObject valueObj = tempObj.getJSONObject(VALUE_TAG);
                result = new TRF_ROUTE(valueObj);
            }
        } catch(JSONException e){
        }
		return result;
	}

	
}
