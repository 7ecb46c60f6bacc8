/*
 * Fetches timeline activities for a user and a set of update ids. The URL is built once, then
 * logged and requested with no context.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.GetTimelineActivitiesForUpdatesURLCreator;

import java.io.InputStream;

public class GetTimelineActivitiesForSpecificUpdatesWS extends TRFWebServiceBase {

	GetTimelineActivitiesForUpdatesURLCreator getActivityDataUrl;

	public GetTimelineActivitiesForSpecificUpdatesWS(String userId,String Updateids)
	{
		getActivityDataUrl = new GetTimelineActivitiesForUpdatesURLCreator(userId,Updateids);					
	}
	

	public InputStream invokeWebService()
	{
		// The URL is logged at error level each time, before the request.
		Logger.error("url", getActivityDataUrl.getURL());
		return invokeWebserviceCall(getActivityDataUrl.getURL());
	}
	

}
