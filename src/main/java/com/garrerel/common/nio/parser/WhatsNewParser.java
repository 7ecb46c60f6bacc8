/*
 * Reads the latest-post notice from a reply. The message object and any error message are set on
 * the shared result first. On success, "value" is parsed as a JSON string, its "latest_posts"
 * string is parsed again, and the latest id, city and url are copied out. The object is returned
 * only on success; otherwise, or on any exception, null comes back even though messages were set.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.WhatsNewParserObj;

import org.json.JSONObject;

public class WhatsNewParser extends ParserConstants{

	/**
	 * Reused across calls, so fields from a previous parse persist.
	 */
	WhatsNewParserObj obj=new WhatsNewParserObj();
	
	private final String LATEST_ID_TAG="latest_id";
	private final String LATEST_POSTS_TAG="latest_posts";
	private final String CITY_TAG="city";
	private final String URL_TAG="url";
	
	public WhatsNewParserObj parseData(String response){
		try{
			obj.setMessageObj(parseGarrerelMsge(response));
			if(isSuccess(response)){
				// Success without a value tag still continues to the parsing below.
				if(!checkValueTag(response))
					obj.setErrorMessage(AppConstants.upgradeMessage);
			}else{
				obj.setErrorMessage(getValueTagErrorMsge(response));
			}
			JSONObject jObj = new JSONObject(response);
			String responseCode = jObj.getString("code");
			String message = jObj.getString("codedesc");
			if(isSuccess(response)){
				JSONObject jValueObj=new JSONObject(jObj.getString("value"));
				// latest_posts is read as a string and decoded as a nested JSON object.
				JSONObject jLatestPostsObj=new JSONObject(jValueObj.getString(LATEST_POSTS_TAG));
				// latest_id must be integer text, e.g. "42" gives 42.
				obj.setLatestId(Integer.valueOf(jLatestPostsObj.getString(LATEST_ID_TAG)));
				obj.setCity(jLatestPostsObj.getString(CITY_TAG));
				obj.setUrl(jLatestPostsObj.getString(URL_TAG));
				return obj;
			}
			
		}catch(Exception ae){
			
		}
		return null;
		
	}
}
