/*
 * Turns a write-to-us reply into a CommonParserObj carrying the parsed message object. Success
 * with a usable "value" sets success and the info message; success without it sets the upgrade
 * message; non-success sets getValueTagErrorMsge's error. Null is returned only if an exception
 * occurs.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class WriteToUsParser extends ParserConstants{

	public WriteToUsParser(){
		
	}
	/**
	 * Shared across calls, so earlier state remains.
	 */
	CommonParserObj obj = new CommonParserObj();
	public CommonParserObj parseData(String data){

        CommonParserObj commonParserObj=null;
		try{
			final JSONObject jsonObject = new JSONObject(data);
			obj.setMessageObj(parseGarrerelMsge(data));
			if (isSuccess(data)) {
				
				// Either check passing lets the value be taken as the info message.
				if (checkValueTag(data)||!jsonObject.isNull("value")){
					String responseCode = jsonObject.getString("code");
					String message = jsonObject.getString("codedesc");
					if (isSuccess(data)) {
						obj.setSuccess(true);
						obj.setInfoMesssage(jsonObject.getString("value"));
					}
					commonParserObj=obj;
				}else{
					obj.setErrorMessage(AppConstants.upgradeMessage);
					commonParserObj=obj;
				}
			}else{
				obj.setErrorMessage(getValueTagErrorMsge(data));
				commonParserObj=obj;
			}


		}catch(Exception e){
		}
		return commonParserObj;
	
	}
}
