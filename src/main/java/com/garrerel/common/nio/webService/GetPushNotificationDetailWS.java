/*
 * Fetches details of one push notification for a user and device. The URL is fixed at
 * construction, and the caller's Activity is passed along with each call.
 */
package com.garrerel.common.nio.webService;

import android.app.Activity;

import com.garrerel.common.nio.urlCreator.GetPushNotificationDetailUrlCreator;

import java.io.InputStream;

public class GetPushNotificationDetailWS extends TRFWebServiceBase
{

	GetPushNotificationDetailUrlCreator urlCreator;	
	
	public GetPushNotificationDetailWS(String notificationId,String userId,String deviceId)
	{
		urlCreator=new GetPushNotificationDetailUrlCreator(notificationId, userId, deviceId);
		
	}
	
	public InputStream invokeWebService(Activity parent)
	{
		return invokeWebserviceCall(parent,urlCreator.getURL());
	}


}
