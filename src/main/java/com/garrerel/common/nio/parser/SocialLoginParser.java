/*
 * Turns a social-login JSON reply into a TRFUser. The top-level object is read first, and a user
 * is built only when isSuccess accepts the reply. The user gets its id from "userid", then its
 * other fields from a "value" string holding a JSON array of colname/uservalue rows, where each
 * row's colname picks the field its uservalue fills. A JSONException discards any partly built
 * user and yields null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.common.log.Logger;
import com.garrerel.core.TRFUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLoginParser extends ParserConstants {
	private final String USER_ID_TAG = "userid";

	/**
	 * The methods receives response json string and converts into User object
	 */
	public TRFUser parseData(String response) {
		TRFUser user=null;
		try {
			Logger.debug("social", response);
			JSONObject jObj = new JSONObject(response);
			// getString throws JSONException when "code" or "codedesc" is absent, so such a reply
			// lands in the catch and returns null before the success check.
			String responseCode = jObj.getString("code");
			String message = jObj.getString("codedesc");
			String code = jObj.getString("code");
			String codeDesc = jObj.getString("codedesc");
			if(isSuccess(response)){
				user=new TRFUser();
				user.setUserId(jObj.getString(USER_ID_TAG));
				// An empty "value" string skips the rows, leaving a user that has only its id.
				if(!jObj.getString("value").equals("")){
				JSONArray jArray=new JSONArray(jObj.getString("value"));
				for(int i=0;i<jArray.length();i++){
                    // Entries that are not JSON objects are skipped.
                    if(jArray.get(i).getClass()==JSONObject.class){
                    	JSONObject jObj1=jArray.getJSONObject(i);
                    	// Colname matching is case-sensitive and unknown names are ignored; a
                    	// repeated colname overwrites the earlier value.
                    	if(jObj1.get("colname").equals("Name"))
                    		user.setUserName(jObj1.getString("uservalue"));
                    	else if(jObj1.get("colname").equals("Points"))
                    		user.setPoints(jObj1.getString("uservalue"));
                    	else if(jObj1.get("colname").equals("KMS"))
                    		if(!jObj1.getString("uservalue").isEmpty())
                    			user.setTotalKmsDriven((long)Math.round(Double.valueOf(jObj1.getString("uservalue"))));
                    		else
                    			user.setTotalKmsDriven(0L);
                    	else if(jObj1.get("colname").equals("TimeOnRoad")){
                    		String timeOnRoad = jObj1.getString("uservalue");
                    		// Empty text gives 0, otherwise rounding to nearest: "7.5" becomes 8;
                    		// KMS above is handled the same way. Non-numeric text makes
                    		// Double.valueOf throw NumberFormatException, which the JSONException
                    		// catch does not take.
                    		user.setTotalTimeOnRoad(timeOnRoad.isEmpty() ? 0L : (long)Math.round(Double.valueOf(timeOnRoad)));
                    	}
                    	else if(jObj1.get("colname").equals("mobile"))
                    		user.setMobileNo(jObj1.getString("uservalue"));
                    	}
				}
				}
				Logger.debug("social", user.toString());
			}
		}catch (JSONException e) {
			Logger.error("SocialLoginParser#parseData", e.toString());
			user=null;
		}
		
		return user;
	}

}
