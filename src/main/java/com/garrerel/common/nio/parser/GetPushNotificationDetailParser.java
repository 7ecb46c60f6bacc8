/*
 * Builds a TRFSocialTimeline from a push-notification detail response. It starts from a timeline
 * built from the raw text. On success it replaces that with one built from value.Event and
 * value.ServerTime. Message and error text go to the obj field, which is created once per parser
 * and not reset between calls.
 */
package com.garrerel.common.nio.parser;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.TRFSocialTimeline;

import org.json.JSONObject;

public class GetPushNotificationDetailParser extends ParserConstants
{
	CommonParserObj obj =new CommonParserObj();
	protected final String EVENT_TAG = "Event";
	protected final String SERVER_TIME_TAG = "ServerTime";
	protected final String DATE_TAG = "$date";
	public TRFSocialTimeline parseData(String responseData) 
	{

		// This raw-text timeline is what the method returns when the response is not a success or
		// parsing throws.
		TRFSocialTimeline social =new  TRFSocialTimeline(responseData);
		try {
			
			obj.setMessageObj(parseGarrerelMsge(responseData));
			if(isSuccess(responseData))
			{
				// A success whose value fails checkValueTag still records the upgrade message
				// before the event is parsed.
				if(!checkValueTag(responseData))
					obj.setErrorMessage(AppConstants.upgradeMessage);
			}
			else
				obj.setErrorMessage(getValueTagErrorMsge(responseData));
			
			
			
			JSONObject jsonObject = new JSONObject(responseData);
			String code = jsonObject.getString("code");
			String codeDesc =jsonObject.getString("codedesc");
			boolean isSuccess = isSuccess(responseData);
			if(isSuccess){
				JSONObject valObj = jsonObject.getJSONObject("value");
				JSONObject eventObj=valObj.getJSONObject(EVENT_TAG);
				String serverTime=valObj.getString(SERVER_TIME_TAG);
				social = new TRFSocialTimeline(eventObj, serverTime);
				
			}}catch (Exception e) {
				// Anything thrown, including a missing Event or ServerTime, leaves the raw-text
				// timeline as the result.
				e.printStackTrace();
			}
			return social;

	}

}
