package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.WhatsNewUrlCreator;

import java.io.InputStream;

/**
 * Builds a what's-new URL from the system version and a query string. It fetches that URL with a
 * GET that has no context or holder, so a failure yields only a null stream.
 */
public class WhatsNewWS extends TRFWebServiceBase {
	WhatsNewUrlCreator urlCreator;
	
	public WhatsNewWS(String systemVersion, String queryString){
		super();
		urlCreator = new WhatsNewUrlCreator(systemVersion, queryString);
	}
	

	
	public InputStream invokeWebService(Context context){
		return super.invokeWebserviceCall(urlCreator.getURL());
	}
}
