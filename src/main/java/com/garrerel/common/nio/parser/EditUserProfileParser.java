/*
 * Reports whether a profile update succeeded: the result is true only when the reply parses and
 * passes isSuccess. Along the way it logs the raw reply and stores the message object and any
 * error or upgrade text in the obj field, which is created once per instance.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class EditUserProfileParser extends ParserConstants{
	
	CommonParserObj obj = new CommonParserObj();
	
	public EditUserProfileParser(){
		
	}
	
	public Boolean parseData(String msge){
		
		Boolean successfulUpdate = false;
		try {
			                                                                                 
			Logger.error("TAG",msge);
			
			obj.setMessageObj(parseGarrerelMsge(msge));

				
					if(isSuccess(msge)){
						
						if(!checkValueTag(msge)){
							obj.setErrorMessage(AppConstants.upgradeMessage);
							
						}
						
					}
					
					else{
						obj.setErrorMessage(getValueTagErrorMsge(msge));
						
					}
					
					
				
				// Parsing again here makes malformed JSON, or a missing code or codedesc key, end
				// in the catch block, which returns false.
				JSONObject jobj = new JSONObject(msge);
				
				jobj.getString("code");
				jobj.getString("codedesc");
				
				if(isSuccess(msge)){
							successfulUpdate = true;
				}
				
				else successfulUpdate = false;
				
		
			
		} catch (Exception e) {
			successfulUpdate = false;
		}
		
		return successfulUpdate;
	}

}
