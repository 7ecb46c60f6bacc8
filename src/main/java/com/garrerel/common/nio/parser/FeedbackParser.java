/*
 * Fills the shared CommonParserObj from a feedback reply. A successful reply sets success to true
 * and uses the value text as the info message, unless checkValueTag fails and value is null, which
 * records the upgrade message instead. A non-success reply sets the value tag error text.
 * Malformed JSON returns null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class FeedbackParser extends ParserConstants{
	
    CommonParserObj obj = new CommonParserObj();
	
	public FeedbackParser(){
		
	}
	
	public CommonParserObj parseData(String msge){
		
		try {
			
			JSONObject jobj = new JSONObject(msge);
			
			obj.setMessageObj(parseGarrerelMsge(msge));
			
			if(isSuccess(msge)){
				if(!checkValueTag(msge) && jobj.isNull("value")){
					
					obj.setErrorMessage(AppConstants.upgradeMessage);
					
				}
				
				else{
					
					
					jobj.getString("code");
					jobj.getString("codedesc");
					if(isSuccess(msge)){
						
						obj.setSuccess(true);
						
						obj.setInfoMesssage(jobj.getString("value"));
					}
						
				}
			}
			else
			obj.setErrorMessage(getValueTagErrorMsge(msge));
			
		} catch (Exception e) {
			return null;
		}
		
		return obj;
	}

}
