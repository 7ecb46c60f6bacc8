/*
 * Extracts a count string from a like/unlike reply when isSuccess accepts it. Failure, missing
 * keys or any exception yield null.
 */
package com.garrerel.common.nio.parser;

import android.app.Activity;

import com.garrerel.core.CommonParserObj;

import org.json.JSONObject;

public class UnlikeTimelineUpdateParser extends ParserConstants {
    public CommonParserObj obj=new CommonParserObj();
    public String parseData(String data,Activity activity){
    	
    	String CountStatus=null;
		try{
		JSONObject jObj = new JSONObject(data);
		String responseCode = jObj.getString("code");
		String message = jObj.getString("codedesc");
			if(isSuccess(data)){
				// RepliesCount is checked first, so when both keys exist LikesCount is ignored.
				if(jObj.has("RepliesCount"))
					CountStatus=jObj.getString("RepliesCount");
				else if(jObj.has("LikesCount"))
					CountStatus=jObj.getString("LikesCount");
				
				
			}
		}
		catch(Exception e){
			// The stack trace is printed and CountStatus is still null.
			e.printStackTrace();
		}
		
		return CountStatus;
    	
    }

}
