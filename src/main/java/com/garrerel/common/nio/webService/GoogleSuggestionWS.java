package com.garrerel.common.nio.webService;

import com.garrerel.common.nio.urlCreator.GoogleSuggestionUrlCreator;

import java.io.InputStream;

public class GoogleSuggestionWS  extends TRFWebServiceBase {

	GoogleSuggestionUrlCreator urlCreator;


	public GoogleSuggestionWS(	String userInputsearchtext,	String cityname) 
	{
		// Takes the same inputs as the Garrerel variant, but GoogleSuggestionUrlCreator builds
		// the URL.
		urlCreator =new GoogleSuggestionUrlCreator(userInputsearchtext,cityname);
	}

	public InputStream invokeWebService() 
	{
		return invokeWebserviceCall(urlCreator.getURL());
	}
	
}
