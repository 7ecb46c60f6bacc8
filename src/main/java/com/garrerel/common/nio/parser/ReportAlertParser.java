/*
 * Wraps an alert-report response in a shared CommonParserObj. It carries any toast messages, a
 * success flag when the code is 200, and the server's "value" text or the upgrade message as the
 * message in both cases. The method returns null only if these steps throw.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;

public class ReportAlertParser extends ParserConstants{

    CommonParserObj obj = new CommonParserObj();
	
	public CommonParserObj parseData(String response){

		CommonParserObj obj = null;
        try {
            this.obj.setMessageObj(parseGarrerelMsge(response));

            if (isSuccess(response)) {
                this.obj.setSuccess(true);
                Logger.error("code", getValueTagErrorMsge(response));
                this.obj.setErrorMessage(getValueTagErrorMsge(response));
                obj = this.obj;
            } else {
                this.obj.setErrorMessage(getValueTagErrorMsge(response));
                obj = this.obj;
            }
        } catch (Exception e) {
        }
		return obj;
		
	}
	
}
