package com.garrerel.common.nio.webService;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.urlCreator.SendFeedbackAnswersUrlCreator;
import com.garrerel.core.SendFeedbackAnswersWSInvokerObj;

import java.io.InputStream;

/**
 * Sends feedback answers encoded in the request URL as a GET. The URL is logged before the call,
 * and the activity is passed so the base class can show its error screen.
 */
public class SendFeedBackAnswerWS extends TRFWebServiceBase {
	SendFeedbackAnswersUrlCreator urlCreator;
	
	public SendFeedBackAnswerWS(SendFeedbackAnswersWSInvokerObj sendFeedbackWSInvokerObj){
		super();
		urlCreator = new SendFeedbackAnswersUrlCreator(sendFeedbackWSInvokerObj);
	}
	

	
	public InputStream invokeWebService(BaseActivity baseActivity){
		Logger.info("SendFeedbackWS","URL: "+urlCreator.getURL());
		return super.invokeWebserviceCall(baseActivity,urlCreator.getURL());
	}
}
