/*
 * Registers a device with its id, model and push notification id, optionally adding a timestamp
 * and a saved-timeslot count. The URL creator is made once per instance. One invoke overload
 * returns the reply as a stream; the other posts a header and body and returns a string.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.RegisterDeviceUrlCreator;
import com.garrerel.core.ResponseHolder;

import java.io.InputStream;

public class RegisterDeviceWS  extends TRFWebServiceBase{

	
	RegisterDeviceUrlCreator registerDeviceUrlCreator;
	
	
	public RegisterDeviceWS(String deviceId, String deviceModel, String pushNotificationId) {

		registerDeviceUrlCreator = new RegisterDeviceUrlCreator(deviceId, deviceModel, pushNotificationId);
	}
	
	public RegisterDeviceWS(String deviceId,String deviceModel, String pushNotificationId, String timeStamp, String numOfTimeslotsSaved)
	{
		registerDeviceUrlCreator = new RegisterDeviceUrlCreator(deviceId, deviceModel, pushNotificationId, timeStamp, numOfTimeslotsSaved);	
	}
	
	public InputStream invokeWebService()
	{
		Logger.error("TAG", registerDeviceUrlCreator.getURL());
		return invokeWebserviceCall(registerDeviceUrlCreator.getURL());
	}
	/**
	 * The holder is passed through to postDataWithHeader along with the creator's header and body.
	 */
	public String invokeWebService(ResponseHolder body)
	{
		return postDataWithHeader(registerDeviceUrlCreator.getURL(), registerDeviceUrlCreator.getHeader(), registerDeviceUrlCreator.getBody(), body);
	}
	
}
