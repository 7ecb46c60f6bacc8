package com.garrerel.common.nio.webService;

import android.content.Context;

import com.garrerel.common.nio.urlCreator.ValidateAreaURLCreator;

import java.io.InputStream;

/**
 * Validates an area by building a URL from the id and search criteria. It fetches that URL with
 * the caller's context so that connection failures can show the error screen.
 */
public class ValidateAreaWS extends TRFWebServiceBase {
	ValidateAreaURLCreator validateAreaURLCreator;
	public ValidateAreaWS(String trfID, String SearchCriteria) {
		super();
		validateAreaURLCreator = new ValidateAreaURLCreator(trfID, SearchCriteria);
	}
	
	public InputStream invokeWebService(Context context) {
		return super.invokeWebserviceCall(context, validateAreaURLCreator.getURL() );
	}

}
