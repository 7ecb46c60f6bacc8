/*
 * Records the result of a send-tag request on a per-instance CommonParserObj: toast messages, a
 * success flag from the code check, and, when that check fails, the upgrade message as info text.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;

public class SendTagParser extends ParserConstants{

    CommonParserObj obj= new CommonParserObj();

    public CommonParserObj parseData(String response){

		CommonParserObj obj = null;
        try
        {
            this.obj.setMessageObj(parseGarrerelMsge(response));
            if(isSuccess(response)){
                this.obj.setSuccess(true);
            }else {
                this.obj.setSuccess(false);
                this.obj.setInfoMesssage(AppConstants.upgradeMessage);
            }

            obj = this.obj;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		return obj;
		
	}
}
