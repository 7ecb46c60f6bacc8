/*
 * Fetches timeline replies for one update and reply id on behalf of a user. invokeWebService logs
 * the URL and then requests it without a context.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.GetTimelineRepliesForSpecificUpdatesUrlCreator;

import java.io.InputStream;

public class GetTimelineRepliesForSpecificUpdatesWS extends TRFWebServiceBase {

	GetTimelineRepliesForSpecificUpdatesUrlCreator getActivityDataUrl;

	public GetTimelineRepliesForSpecificUpdatesWS(String updateId,String replyId,String userId)
	{
		// The argument order here is updateId, replyId, userId, the same as the constructor's.
		getActivityDataUrl = new GetTimelineRepliesForSpecificUpdatesUrlCreator(updateId,replyId,userId);					
	}
	

	public InputStream invokeWebService()
	{
		Logger.error("url", getActivityDataUrl.getURL());
		return invokeWebserviceCall(getActivityDataUrl.getURL());
	}
	

}
