/*
 * Shared base for the response parsers, holding the JSON key names and helpers that inspect a raw
 * response string. Each helper parses the string again on its own and turns exceptions into a
 * fixed fallback: null, false, the app's upgrade message, or an empty object. The subclasses here
 * call isSuccess first, then checkValueTag or getValueTagErrorMsge to choose between reading
 * "value" and reporting an error. They also call parseGarrerelMsge to collect any ToastMessage
 * entries.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.MsgeFromGarrerelParserObj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*This class will have all the Constants related to parsing*/
public class ParserConstants {

    protected final String CODE_TAG="code";
    protected final String CODE_DESCRIPTION_TAG="codedesc";
    protected final String VALUE_TAG= "value";
    protected final String EVENT_TAG= "Event";
    protected final String EDITED_TAG= "Edited";
    protected final String DELETED_TAG= "Deleted";
    protected final String COLUMN_NAME_TAG="colname";
    protected final String USER_VALUE_TAG="uservalue";
    protected final String TOAST_MESSAGE_TAG="ToastMessage";

    /**
     * These keys are read from each ToastMessage entry by parseGarrerelMsge.
     */
    protected final String MSGE_ID_TAG="messageId";
    protected final String MSGE_DESCRIPTION_TAG="messageDesc";
    protected final String MSGE_FREQUENCY_TAG="messageFrequency";
    protected final String MSGE_VALIDITY_TAG="messageValidity";
    protected final String MSGE_CITY_ID_TAG="cityid";
    private final String MARKER_URL_TAG="MarkerUrl";
    private final String SPONSOR_LINK_TAG="SponserLink";

    /*This method will check if the response code is 200 then return response data otherwise return null.*/
    protected String parseForValidData(String jsonResponse){

        boolean isValidResponse = true;
        try{
            if(jsonResponse == null || jsonResponse.equals("")){
                isValidResponse = false;
            }else{
                JSONObject obj = new JSONObject(jsonResponse);
                String code = obj.getString(CODE_TAG);
                // Integer.valueOf accepts "200", but a code whose text is "200.0" throws
                // NumberFormatException and is treated as invalid.
                if(!(Integer.valueOf(code) == 200)){
                    isValidResponse = false;
                }
            }
        }catch (Exception e){
            isValidResponse = false;
        }
        if(!isValidResponse){
            jsonResponse = null;
        }

        return jsonResponse;
    }

    /*This method will check if the response code is 200*/
    protected Boolean isSuccess(String jsonResponse){
        boolean isValidResponse = false;
        try{
            if(!(jsonResponse == null || jsonResponse.equals(""))) {
                JSONObject obj = new JSONObject(jsonResponse);
                String code = obj.getString(CODE_TAG);
                if (!(Integer.valueOf(code) == 200)) {
                    isValidResponse = false;
                }else {
                    isValidResponse = true;
                }
            }
        }catch (Exception e){
        }
        return isValidResponse;
    }

    /*This method will check if the response  "value" tag is null or  empty*/
    protected Boolean checkValueTag(String jsonResponse){
        try{
            JSONObject obj = new JSONObject(jsonResponse);
            try {
                // getJSONObject throws JSONException when value is not an object, and the inner
                // catch swallows it so the array check still runs.
                if (obj.getJSONObject(VALUE_TAG).length() > 0 && !obj.getString(VALUE_TAG).equals("")) {
                    return true;
                }
            }catch (JSONException e){
            }
            try {
                // Reads value as text and parses it again as an array, so a JSON array, or a
                // string holding array text, passes when it has at least one element.
                if (new JSONArray(obj.getString(VALUE_TAG)).length() > 0 && !obj.getString(VALUE_TAG).equals("")) {
                    return true;
                }
            } catch (JSONException e1) {
            }
            // Last fallback: a plain non-empty string value counts as present, while an empty
            // string returns false.
            String value = obj.getString(VALUE_TAG);

            if (value != null && !value.equals("")) {
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Uses the server's "value" text as the message when it is present and non-empty, and
     * otherwise AppConstants.upgradeMessage. Every failure path, including malformed JSON, lands
     * on that same default.
     */
    protected String getValueTagErrorMsge(String jsonResponse){
        String errormsge = AppConstants.upgradeMessage;
        try{
           if(jsonResponse == null || jsonResponse.equals("")){
               errormsge = AppConstants.upgradeMessage;
           }else{
              JSONObject obj = new JSONObject(jsonResponse);
               // isNull covers both a missing key and an explicit JSON null.
               if(obj.isNull(VALUE_TAG)){
                   errormsge = AppConstants.upgradeMessage;
               }else{
                   if(!obj.getString(VALUE_TAG).equals("")){
                   errormsge = obj.getString(VALUE_TAG);}else{
                       errormsge = AppConstants.upgradeMessage;
                   }
               }
           }
        }catch (Exception e){
            errormsge = AppConstants.upgradeMessage;
        }

        return errormsge;

    }

    /**
     * Returns the parsed ToastMessage list only when the response succeeds, has a usable value tag
     * and every entry parses. A bad entry, a missing ToastMessage key or a failed check returns
     * null instead of a partial list.
     */
    protected ArrayList<MsgeFromGarrerelParserObj> parseGarrerelMsge(String jsonResponse){
    	
       if(isSuccess(jsonResponse)){
            if(checkValueTag(jsonResponse)){
            	 ArrayList<MsgeFromGarrerelParserObj> msgeArray= new ArrayList<MsgeFromGarrerelParserObj>();
                if(jsonResponse != null && !jsonResponse.equals("")){
                	try{
                		 JSONObject obj = new JSONObject(jsonResponse);
                		 JSONObject messageObj;
                		 // ToastMessage is read as text and parsed again, so it must hold a JSON
                		 // array, and each of its elements must be an object.
                		 JSONArray jArray = new JSONArray(obj.getString(TOAST_MESSAGE_TAG));
                		 
                		 for(int i=0;i<jArray.length();i++){
                			 messageObj = jArray.getJSONObject(i);
                			 	MsgeFromGarrerelParserObj trfMsgeObj = new MsgeFromGarrerelParserObj();
                			 	// messageId is read as text and then converted, so "12" works but
                			 	// "12.5" throws and discards the whole list.
                			 	trfMsgeObj.setMessageId(Integer.valueOf(messageObj.getString(MSGE_ID_TAG)));
                			 	trfMsgeObj.setMessageDescription(messageObj.getString(MSGE_DESCRIPTION_TAG));
                			 	trfMsgeObj.setMessagefrequency(messageObj.getString(MSGE_FREQUENCY_TAG));
                			 	trfMsgeObj.setMessageValidity(messageObj.getString(MSGE_VALIDITY_TAG));
                			 	trfMsgeObj.setCityId(messageObj.getString(MSGE_CITY_ID_TAG));
                			 	msgeArray.add(trfMsgeObj);
                		 }
                		 return msgeArray;
                	}catch(Exception ex){
                	}
                }
            }
        }
        return null;

    }

    /**
     * Always returns a non-null object, whose fields stay unset when the response is empty or
     * unparseable. With several ToastMessage entries, each pass overwrites the earlier values, so
     * the last entry wins. For example, an entry with MarkerUrl "a" followed by one without
     * MarkerUrl leaves the marker URL as "".
     */
    protected CommonParserObj parseSponsoredData(String jsonResponse){
        CommonParserObj commonParserObj= new CommonParserObj();
        if(jsonResponse!= null && !jsonResponse.equals("")){
            try{
                JSONObject obj = new JSONObject(jsonResponse);
                JSONObject messageObj;
                JSONArray jArray = new JSONArray(obj.getString(TOAST_MESSAGE_TAG));

                for(int i=0;i<jArray.length();i++){
                    messageObj = jArray.getJSONObject(i);
                    // Checking has together with isNull turns both a missing key and a JSON null
                    // into an empty string, so these setters get "" in place of a null.
                    if(messageObj.has(MARKER_URL_TAG) && !messageObj.isNull(MARKER_URL_TAG))
                        commonParserObj.setMarkerUrl(messageObj.getString(MARKER_URL_TAG));
                    else
                        commonParserObj.setMarkerUrl("");


                    if(messageObj.has(SPONSOR_LINK_TAG) && !messageObj.isNull(SPONSOR_LINK_TAG))
                        commonParserObj.setSponserLink(messageObj.getString(SPONSOR_LINK_TAG));
                    else
                        commonParserObj.setSponserLink("");
                }
            }catch(Exception ex){

            }
        }
        return commonParserObj;

    }

}
