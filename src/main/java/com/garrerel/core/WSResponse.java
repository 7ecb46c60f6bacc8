/*
 * Helpers for judging web-service replies, which are JSON objects with "code" and "value" keys. A
 * reply counts as successful only when its code parses to 200. Parse errors, missing keys and null
 * or empty input give a failure rather than an exception. Other helpers test whether "value" holds
 * anything and extract it as an error message, falling back to AppConstants.upgradeMessage.
 */
package com.garrerel.core;

import com.garrerel.b.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WSResponse
{
	private String status;
	private String statusmessage;
	
	public static final String TOKEN_SUCCESS = "Success";
	public static final String TOKEN_FAILURE = "Error";
	public static final String TOKEN_SUCCESS_CODE = "200";
	public static final String TOKEN_SYSTEM_ERROR_CODE = "400";
	
	protected final  String CODE_TAG                 = "code";
    protected final  String CODE_DESCRIPTION_TAG     = "codedesc";
    protected final  String VALUE_TAG                = "value";
	
	
	public String getStatus() {
		return status;
	}
	public String getStatusmessage() {
		return statusmessage;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	public void setStatusmessage(final String statusmessage) {
		this.statusmessage = statusmessage;
	}
	
	 /**
	  * Parses the code through its string form, so "200" succeeds. A missing code, or one such as
	  * "OK", ends in the catch and returns false.
	  */
	 public boolean isSuccess(final JSONObject jb){
	    	boolean retCode = false;
	    	try {
	    		if(jb == null || jb.equals("")){
	    			return retCode;
				}else{
					int code = Integer.valueOf(jb.getString(CODE_TAG));
					if(code == 200){
						return true;
					}else{
						return false;
					}
				}
	    		
			} catch (Exception e) {
				return false;
			}
	    }
	    
		/**
		 * Returns the input unchanged when its code is 200, and null otherwise, including for
		 * null, empty or unparsable input.
		 */
		protected String parseForValidData(final String wsHelperDataString){
			String retData = null;
			JSONObject jb;
			int code;
			
			try {
				if(wsHelperDataString == null || wsHelperDataString.equals("")){
					return retData;
				}
				jb = new JSONObject(wsHelperDataString);
				code = Integer.valueOf(jb.getString(CODE_TAG));
				if(code == 200){
					retData = wsHelperDataString;
				}
			} catch (Exception e) {
				return retData;
			}
			return retData;
		}
		
		protected Boolean isSuccess(final String successdata){
			JSONObject jb;
			int code;
			
			try {
				if(successdata == null || successdata.equals("")){
					return false;
				}
				jb = new JSONObject(successdata);
				code = Integer.valueOf(jb.getString(CODE_TAG));
				if(code == 200){
					return true;
				}
			}catch (Exception e) {
				return false;
			}
			return false;
		}
		

		/**
		 * Tries three checks in turn, each failing quietly: value as a non-empty object, then as a
		 * non-empty array, then as any non-empty string. {"value":"ok"} passes only the third
		 * check; {"value":""}, a reply without value and bad JSON return false.
		 */
		protected Boolean checkValueTag(final String data)
		{
	    	try 
	    	{
   				JSONObject root = new JSONObject(data);
   				
   				try{
				if(	root.getJSONObject(VALUE_TAG).length()>0	&&	!root.getString(VALUE_TAG).equals(""))
				{
					return true;
					
				}}catch (JSONException e) {}
   		
   				try{
   				if(	new JSONArray(root.getString(VALUE_TAG)).length()>0 &&	!root.getString(VALUE_TAG).equals("")	)
   				{
   					return true;
   				}
   				}catch (JSONException e) {}
   				
   				String value = root.getString(VALUE_TAG);
   				if(value != null && !value.equals("")){
   					return true;
   				}
			}
			catch (Exception e) {}
			
			return false;
	    	
		}
		
		 /**
		  * Returns the value text when it is non-empty. Null or empty input, bad JSON, a missing
		  * or null value, or an empty value all give AppConstants.upgradeMessage.
		  */
		 protected String getValueTagErrorMsge(final String userdata){

	    	if(userdata != null && !userdata.equals("")){
	    		JSONObject root;
	    		try {
	    			root = new JSONObject(userdata);
	    			if(root.isNull(VALUE_TAG)){
	    				return AppConstants.upgradeMessage;
	    			}else{
						if(!root.getString(VALUE_TAG).equals(""))
						{
							return root.getString(VALUE_TAG);	
						}else
						{
							return AppConstants.upgradeMessage;
						}
	    			}
	    		} catch (Exception e) {	
	    			 return AppConstants.upgradeMessage;
		    	}
	    	}else{
	    		return AppConstants.upgradeMessage;
	    	}
	    }

		 
	
}
