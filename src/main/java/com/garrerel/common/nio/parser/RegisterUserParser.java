/*
 * Builds a TRFUser from a registration response and records messages on a shared CommonParserObj
 * field. Toast messages and any error message go on that field first. On success the user is then
 * filled from the userid plus a "value" array of colname/uservalue pairs; on failure it gets the
 * server's message as info text. Any exception, including a missing code or codedesc key, returns
 * null.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.common.log.Logger;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRFUser;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterUserParser extends ParserConstants{

    private final String USER_ID_TAG="userid";
    /**
     * Held per parser instance and reused across calls, so a message set by one parseData call
     * stays on it for the next call unless it is overwritten.
     */
    CommonParserObj obj =new CommonParserObj();

	public TRFUser parseData(String response){
		    TRFUser resultUser = null;
			try {
                Logger.error("response", response);
                JSONObject res = new JSONObject(response);
                obj.setMessageObj(parseGarrerelMsge(response));

                if(isSuccess(response)){
                    // The upgrade message is set only when a successful response carries neither a
                    // value accepted by checkValueTag nor a userid.
                    if (checkValueTag(response) || !res.isNull(USER_ID_TAG)){
                    }else {
                        obj.setErrorMessage(AppConstants.upgradeMessage);
                    }
                }else {
                    obj.setErrorMessage(getValueTagErrorMsge(response));
                }
                resultUser = new TRFUser();
                /*both tags must be present*/
                String code = res.getString(CODE_TAG);
                // codedesc must exist, because getString throws when it is absent and that sends
                // the whole parse to a null result.
                String code_description=res.getString(CODE_DESCRIPTION_TAG);
                if(isSuccess(response)){
                    // userid is required on success; without it getString throws and the method
                    // returns null.
                    resultUser.setUserId(res.getString(USER_ID_TAG));

                    if(!res.getString(VALUE_TAG).equals("")){
                        // value is read as text and parsed again as an array. An empty string
                        // skips the loop, leaving only the user id set.
                        JSONArray jArray = new JSONArray(res.getString(VALUE_TAG));
                        for(int i=0;i<jArray.length();i++){
                            if(jArray.get(i).getClass() == JSONObject.class){
                                JSONObject object = jArray.getJSONObject(i);
                                // Each entry's colname picks one field. Unknown names are ignored,
                                // and a repeated name overwrites the earlier value.
                                if(object.get(COLUMN_NAME_TAG).equals("Name")){
                                    resultUser.setUserName(object.getString(USER_VALUE_TAG));
                                }else if(object.get(COLUMN_NAME_TAG).equals("Points")){
                                    resultUser.setPoints(object.getString(USER_VALUE_TAG));
                                }else if(object.get(COLUMN_NAME_TAG).equals("TimeOnRoad")){
                                    // TimeOnRoad may be fractional and is rounded to the nearest
                                    // whole number, so "12.5" becomes 13 and "12.4" becomes 12.
                                    resultUser.setTotalTimeOnRoad((long) Math.round(Double.valueOf(object.getString(USER_VALUE_TAG))));
                                }else if(object.get(COLUMN_NAME_TAG).equals("emailId")){
                                    resultUser.setEmailID(object.getString(USER_VALUE_TAG));
                                }else if(object.get(COLUMN_NAME_TAG).equals("mobile")){
                                    resultUser.setMobileNo(object.getString(USER_VALUE_TAG));
                                }else if((object.get(COLUMN_NAME_TAG).equals("profilePic"))){
                                    resultUser.setProfilePicURL(object.getString(USER_VALUE_TAG));
                                }else if(object.get(COLUMN_NAME_TAG).equals("KMS")){
                                    // An empty KMS string maps to 0, but a fractional one such as
                                    // "3.5" throws from Long.valueOf and makes the whole result
                                    // null.
                                    if(!object.getString(USER_VALUE_TAG).isEmpty()){
                                        resultUser.setTotalKmsDriven(Long.valueOf(object.getString(USER_VALUE_TAG)));
                                    }else{
                                        resultUser.setTotalKmsDriven(0L);
                                    }
                                }
                            }
                        }
                    }
                }else {
                    resultUser.setInfoMsg(getValueTagErrorMsge(response));
                }

                Logger.error("register", resultUser.toString());

				}catch (Exception e) {
					resultUser = null;
				}

			return resultUser;

	}




	
}
