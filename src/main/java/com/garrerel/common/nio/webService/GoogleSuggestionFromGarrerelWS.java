/*
 * Fetches place suggestions for the user's search text and a city name. The URL is built once in
 * the constructor, and each invoke requests it without a context.
 */
package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GoogleSuggestionFromGarrerelUrlCreator;

import java.io.InputStream;

public class GoogleSuggestionFromGarrerelWS extends TRFWebServiceBase{

	GoogleSuggestionFromGarrerelUrlCreator urlCreator;


	public GoogleSuggestionFromGarrerelWS(	String userInputsearchtext,	String cityname) 
	{
		urlCreator =new GoogleSuggestionFromGarrerelUrlCreator(userInputsearchtext,cityname);
	}

	public InputStream invokeWebService() 
	{
		return invokeWebserviceCall(urlCreator.getURL());
	}
	
	
}
