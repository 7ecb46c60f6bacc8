/*
 * Fills the shared CommonParserObj from a forgot-password reply. A non-success reply, or a success
 * that fails checkValueTag, returns early with only an error message. Otherwise the raw reply is
 * logged and the value string becomes the info message. Any exception returns null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class ForgotPswdParser extends ParserConstants{
	
	CommonParserObj obj = new CommonParserObj();
	
	
	public CommonParserObj parseData(String msge){
		
		try {
			obj.setMessageObj(parseGarrerelMsge(msge));
			if(isSuccess(msge)){
				if(!checkValueTag(msge)){
					obj.setErrorMessage(AppConstants.upgradeMessage);
	                return obj;
				}
				
			}
			
			else{
				obj.setErrorMessage(getValueTagErrorMsge(msge));
				return obj;
			}
			
			JSONObject jobj = new JSONObject(msge);
			
			Logger.error("forgot", msge);
			
			jobj.getString("code");
			jobj.getString("codedesc");
			obj.setInfoMesssage(jobj.getString("value"));
		} catch (Exception e) {
			return null;
		}
		
		return obj;
	}

}
