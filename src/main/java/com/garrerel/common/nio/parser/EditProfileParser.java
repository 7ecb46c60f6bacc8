/*
 * Returns a status string for a profile edit reply: the code field on success, the value text on
 * failure, or "0" when parsing fails before the code is read. The raw reply and the value are
 * logged at error level.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.log.Logger;

import org.json.JSONObject;

public class EditProfileParser extends ParserConstants{
	
	
	public EditProfileParser(){
		
	}

	public String parseData(String msge){
		
		String errorMessage = "0";
		
		Logger.error("TAG",msge);
		
		try {
			
				if(isSuccess(msge)){
					
					if(!checkValueTag(msge)){
						errorMessage = "0";
					}
					
				}
				
				else{
					
					errorMessage = "0";
				}
				
				JSONObject jobj = new JSONObject(msge);
				
				errorMessage = jobj.getString("code");
				jobj.getString("codedesc");
					
				if(isSuccess(msge)){
					Logger.error("codedesc", jobj.getString("value"));
					
				}
				
				else{
					 errorMessage = jobj.getString("value");
					 Logger.error("codedesc", errorMessage);
				}
				
		
			
		} catch (Exception e) {
		}
		
		return errorMessage;
	}

}
