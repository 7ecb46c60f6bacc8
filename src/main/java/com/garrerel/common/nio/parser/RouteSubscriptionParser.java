/*
 * Reports the result of a route-subscription request on a per-instance CommonParserObj. It always
 * sets toast messages, and on a valid success it sets the success flag plus the "value" text as
 * info. A success with no value gets the upgrade message, and a failure gets the server's message.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class RouteSubscriptionParser extends ParserConstants{

    CommonParserObj obj = new CommonParserObj();
	public CommonParserObj parseData(String response) {

        CommonParserObj obj = null;
		try{

            JSONObject res = new JSONObject(response);
			this.obj.setMessageObj(parseGarrerelMsge(response));
            if(isSuccess(response)){
                // The second test passes for any value that is not null, so an empty string is
                // accepted and becomes the info message.
                if(checkValueTag(response) || !res.isNull(VALUE_TAG)) {
                    String code = res.getString(CODE_TAG);
                    // A missing codedesc throws here, so the method returns null even though the
                    // code was 200.
                    String code_description = res.getString(CODE_DESCRIPTION_TAG);
                    if(isSuccess(response)){
                        this.obj.setSuccess(true);
                        this.obj.setInfoMesssage(res.getString(VALUE_TAG));
                    }

                    obj = this.obj;
                } else {
                    this.obj.setErrorMessage(AppConstants.upgradeMessage);
                    obj=this.obj;
                }
            }else {
                this.obj.setErrorMessage(getValueTagErrorMsge(response));
                obj = this.obj;
            }
        } catch (Exception e) {

		}
        return obj;

	}
}
