/*
 * Extracts upgrade details from a successful reply whose value is JSON text holding UpgradeToVer
 * and upgradedesc. Returns the instance's CheckUpgradeObj with the version number and description
 * set. Returns null when the reply is not successful, a field is missing, or the version is not an
 * integer, since NumberFormatException is also caught.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.core.CheckUpgradeObj;

import org.json.JSONObject;

public class CheckUpgradeParser extends ParserConstants {
	
	public CheckUpgradeParser(){
		
	}
	
	CheckUpgradeObj obj  = new CheckUpgradeObj(); 
	
	private final String NEW_APP_VERSION_TAG = "UpgradeToVer";
	private final String APP_DESCRIPTION_TAG = "upgradedesc";
	
	public CheckUpgradeObj parseData(String msge){
		
		try {
			
			
			JSONObject pobj = new JSONObject(msge);

		
			pobj.getString("code");
			pobj.getString("codedesc");
			
			if(isSuccess(msge)){
				
				     JSONObject jobj = new JSONObject(pobj.getString("value"));
						obj.setAppNewversionNos(Integer.valueOf(jobj.getString(NEW_APP_VERSION_TAG)));
						obj.setAppNewVersionDescription(jobj.getString(APP_DESCRIPTION_TAG));
				
			}
			
			else return null;
			
		} catch (Exception e) {
			return null;
		}
		
		return obj;
	}

}
