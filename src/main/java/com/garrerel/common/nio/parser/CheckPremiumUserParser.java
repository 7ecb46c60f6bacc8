/*
 * Reports whether the user is premium by reading the Premium string inside the value object of a
 * successful reply. Every other outcome gives false: a non-success reply, an empty value string, a
 * missing key or malformed JSON.
 */
package com.garrerel.common.nio.parser;

import org.json.JSONObject;

public class CheckPremiumUserParser extends ParserConstants{
	
	
	
	public CheckPremiumUserParser(){
		
	}
	private final String IS_PREMIUM = "Premium";
	
	public Boolean parseData(String msge){
		
		Boolean isPremiumUser = false;
		try {
			                
				JSONObject jobj = new JSONObject(msge);
				
				jobj.getString("code");
				jobj.getString("codedesc");
				
				if(isSuccess(msge)){
					
					if(jobj.getString("value").equals("")) {
						isPremiumUser = false;
					} else {
						JSONObject jmesObj = jobj.getJSONObject("value");
						if(Boolean.valueOf(jmesObj.getString(IS_PREMIUM))) {
							isPremiumUser = true;
						}
						
						// Boolean.valueOf is true only for "true" in any letter case, so other
						// text such as "1" or "yes" counts as not premium.
						isPremiumUser = Boolean.valueOf(jmesObj.getString(IS_PREMIUM));
					}
					
				}
				
				else {
					isPremiumUser = false;
				}
				
		
			
		} catch (Exception e) {
			isPremiumUser = false;
		}
		
		return isPremiumUser;
	}

}
