/*
 * Fetches in-app notifications for a user, a set of timeline ids and a token. It logs the URL,
 * then requests it with the caller's context.
 */
package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.InAppNotifUrlCreator;

import java.io.InputStream;

public class InAppNotifWS extends TRFWebServiceBase
{

	InAppNotifUrlCreator getActivityDataUrl;	

	public InAppNotifWS(String userId,String TimelineIds,String Token)
	{
		// The creator takes TimelineIds first and userId second, the reverse of this constructor's
		// order.
		getActivityDataUrl = new InAppNotifUrlCreator(TimelineIds,userId,Token);
	}
	
	
	public InputStream invokeWebService(Context parent)
	{
		Logger.error("url", getActivityDataUrl.getURL());
		return invokeWebserviceCall(parent, getActivityDataUrl.getURL());
	}
	
}
